package com.dradavan.camera.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: three passes of a horizontal and a vertical box blur, which comes
 * close to a gaussian blur of the given radius.
 */
public class BlurUtil {

	private static final int PASSES = 3;

	/**
	 * Returns a new blurred ARGB_8888 bitmap of the same size; the source is left as it is. A null
	 * source gives null. radius is in pixels; under 1 gives an unblurred copy.
	 */
	public static Bitmap doBlur(Context context, Bitmap source, float radius) {
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);

		// Each box pass has a radius of radius / sqrt(passes), so the passes add up to about radius.
		int box = Math.round(radius / (float) Math.sqrt(PASSES));
		if (box > 0) {
			int[] buffer = new int[pixels.length];
			for (int i = 0; i < PASSES; i++) {
				boxBlur(pixels, buffer, width, height, box, 1, width);
				boxBlur(buffer, pixels, height, width, box, width, 1);
			}
		}

		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/**
	 * Averages every pixel with its neighbours within r along one axis, with a running sum per
	 * channel. Lines are "length" pixels long, step apart inside a line and lineStep apart from
	 * line to line; the edge pixel is repeated past the ends.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, red = 0, green = 0, blue = 0;
			for (int k = -r; k <= r; k++) {
				int c = in[start + clamp(k, length) * step];
				a += c >>> 24;
				red += (c >> 16) & 0xFF;
				green += (c >> 8) & 0xFF;
				blue += c & 0xFF;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
				int outgoing = in[start + clamp(i - r, length) * step];
				int incoming = in[start + clamp(i + r + 1, length) * step];
				a += (incoming >>> 24) - (outgoing >>> 24);
				red += ((incoming >> 16) & 0xFF) - ((outgoing >> 16) & 0xFF);
				green += ((incoming >> 8) & 0xFF) - ((outgoing >> 8) & 0xFF);
				blue += (incoming & 0xFF) - (outgoing & 0xFF);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
