/*
 * Stand-in for the image.filter library (not served): "Hudson", bright and cold with a blue cast
 * and a light vignette, computed on the CPU.
 */
package image.filter;

public class HudsonFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float rr = r * 0.90f + 10f;
		float gg = g * 1.00f + 20f;
		float bb = b * 1.10f + 40f;
		float v = vignette(edge, 0.6f, 0.35f);
		return rgb(contrast(rr, 1.15f) * v, contrast(gg, 1.15f) * v, contrast(bb, 1.15f) * v);
	}
}
