/*
 * Stand-in for the image.filter library (not served): "Toaster", a burnt orange centre fading to
 * dark red edges, computed on the CPU.
 */
package image.filter;

public class ToasterFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float heat = (1f - edge) * 40f;
		float rr = r * 1.10f + 30f + heat;
		float gg = g * 0.90f + heat * 0.6f;
		float bb = b * 0.70f;
		float v = vignette(edge, 0.5f, 0.6f);
		return rgb(contrast(rr, 1.1f) * v, contrast(gg, 1.1f) * v, contrast(bb, 1.1f) * v);
	}
}
