/*
 * Stand-in for the image.filter library (not served): "Rise", a brighter, softly glowing warm
 * picture, computed on the CPU.
 */
package image.filter;

public class RiseFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float glow = (1f - edge) * 25f;
		float rr = r * 1.05f + 20f + glow;
		float gg = g * 1.02f + 12f + glow;
		float bb = b * 0.92f + glow * 0.5f;
		float lum = luminance(rr, gg, bb);
		return rgb(saturate(rr, lum, 0.9f), saturate(gg, lum, 0.9f), saturate(bb, lum, 0.9f));
	}
}
