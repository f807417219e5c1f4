/*
 * Stand-in for the image.filter library (not served): "Kelvin", a strong orange warmth as under
 * low sun, computed on the CPU.
 */
package image.filter;

public class KelvinFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float rr = r * 1.15f + 40f;
		float gg = g * 1.00f + 15f;
		float bb = b * 0.60f;
		float lum = luminance(rr, gg, bb);
		return rgb(saturate(rr, lum, 1.3f), saturate(gg, lum, 1.3f), saturate(bb, lum, 1.3f));
	}
}
