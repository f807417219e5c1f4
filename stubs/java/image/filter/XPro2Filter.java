/*
 * Stand-in for the image.filter library (not served): "X-Pro II", cross processing: a steep
 * S-curve, blue shadows, yellow-green highlights and a vignette, computed on the CPU.
 */
package image.filter;

public class XPro2Filter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float lum = luminance(r, g, b) / 255f;
		float rr = contrast(r, 1.5f) + 15f * lum;
		float gg = contrast(g, 1.4f) + 20f * lum;
		float bb = contrast(b, 1.1f) + 40f * (1f - lum) - 30f * lum;
		float v = vignette(edge, 0.5f, 0.5f);
		return rgb(rr * v, gg * v, bb * v);
	}
}
