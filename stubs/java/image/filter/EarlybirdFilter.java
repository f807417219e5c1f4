/*
 * Stand-in for the image.filter library (not served): "Earlybird", a washed warm sepia with a
 * soft dark vignette, computed on the CPU.
 */
package image.filter;

public class EarlybirdFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float lum = luminance(r, g, b);
		float rr = mix(r, lum * 1.15f + 25f, 0.6f);
		float gg = mix(g, lum * 0.95f + 15f, 0.6f);
		float bb = mix(b, lum * 0.70f + 5f, 0.6f);
		float v = vignette(edge, 0.45f, 0.55f);
		return rgb(rr * v, gg * v, bb * v);
	}
}
