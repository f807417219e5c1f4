/*
 * Stand-in for the image.filter library (not served): the "Normal" entry, which keeps the colours
 * as they are (process still returns a new bitmap).
 */
package image.filter;

public class OriginalFilter extends ImageFilter {

	@Override
	protected int filterPixel(int r, int g, int b, float edge) {
		return rgb(r, g, b);
	}
}
