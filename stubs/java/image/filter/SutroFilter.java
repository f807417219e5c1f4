/*
 * Stand-in for the image.filter library (not served): "Sutro", dark, desaturated purple-brown
 * with a heavy vignette, computed on the CPU.
 */
package image.filter;

public class SutroFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float lum = luminance(r, g, b);
		float rr = saturate(r, lum, 0.5f) * 0.90f + 10f;
		float gg = saturate(g, lum, 0.5f) * 0.80f;
		float bb = saturate(b, lum, 0.5f) * 0.85f + 15f;
		float v = vignette(edge, 0.3f, 0.7f);
		return rgb(contrast(rr, 1.2f) * v, contrast(gg, 1.2f) * v, contrast(bb, 1.2f) * v);
	}
}
