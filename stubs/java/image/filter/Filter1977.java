/*
 * Stand-in for the image.filter library (not served): "1977", a faded pink tone with lifted
 * shadows, computed on the CPU.
 */
package image.filter;

public class Filter1977 extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float rr = contrast(r, 1.1f) * 0.85f + 45f;
		float gg = contrast(g, 1.1f) * 0.80f + 30f;
		float bb = contrast(b, 1.1f) * 0.80f + 40f;
		float lum = luminance(rr, gg, bb);
		return rgb(saturate(rr, lum, 1.2f), saturate(gg, lum, 1.2f), saturate(bb, lum, 1.2f));
	}
}
