/*
 * Stand-in for the image.filter library (not served): "Nashville", low contrast with a pink and
 * cream tint and lifted blacks, computed on the CPU.
 */
package image.filter;

public class NashvilleFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		float rr = contrast(r, 0.8f) + 35f;
		float gg = contrast(g, 0.8f) + 15f;
		float bb = contrast(b, 0.7f) + 30f;
		return rgb(mix(rr, 247f, 0.12f), mix(gg, 176f, 0.12f), mix(bb, 153f, 0.12f));
	}
}
