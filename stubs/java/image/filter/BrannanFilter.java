/*
 * Stand-in for the image.filter library (not served): "Brannan", high contrast, muted colours
 * and a brassy yellow cast, computed on the CPU.
 */
package image.filter;

public class BrannanFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float lum = luminance(r, g, b);
		float rr = contrast(saturate(r, lum, 0.7f), 1.4f) + 20f;
		float gg = contrast(saturate(g, lum, 0.7f), 1.4f) + 10f;
		float bb = contrast(saturate(b, lum, 0.7f), 1.3f) - 20f;
		return rgb(rr, gg, bb);
	}
}
