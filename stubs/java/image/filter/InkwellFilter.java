/*
 * Stand-in for the image.filter library (not served): "Inkwell", black and white with a little
 * extra contrast, computed on the CPU.
 */
package image.filter;

public class InkwellFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float grey = contrast(luminance(r, g, b), 1.25f);
		return rgb(grey, grey, grey);
	}
}
