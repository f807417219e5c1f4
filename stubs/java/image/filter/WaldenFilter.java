/*
 * Stand-in for the image.filter library (not served): "Walden", an overexposed, cool cyan wash,
 * computed on the CPU.
 */
package image.filter;

public class WaldenFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float rr = r * 0.85f + 15f;
		float gg = g * 1.00f + 30f;
		float bb = b * 1.05f + 45f;
		float lum = luminance(rr, gg, bb);
		return rgb(saturate(rr, lum, 0.8f), saturate(gg, lum, 0.8f), saturate(bb, lum, 0.8f));
	}
}
