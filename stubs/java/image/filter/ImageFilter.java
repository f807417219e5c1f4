/*
 * Stand-in for the image.filter library's ImageFilter (the library is not served): a colour
 * filter that runs on the CPU over the pixels of an android.graphics.Bitmap. Each subclass maps
 * one pixel's red, green and blue (plus its distance from the centre, for vignettes) to new ones.
 */
package image.filter;

import android.graphics.Bitmap;

public abstract class ImageFilter {

	/**
	 * Returns a new mutable ARGB_8888 bitmap of the same size with the filter applied. The source
	 * is left untouched; its alpha is kept.
	 */
	public Bitmap process(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		float cx = width / 2f;
		float cy = height / 2f;
		float maxDistance = (float) Math.sqrt(cx * cx + cy * cy);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int color = pixels[i];
				float dx = x - cx;
				float dy = y - cy;
				float edge = maxDistance == 0 ? 0 : (float) Math.sqrt(dx * dx + dy * dy) / maxDistance;
				int rgb = filterPixel((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, edge);
				pixels[i] = (color & 0xFF000000) | (rgb & 0x00FFFFFF);
			}
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, width, 0, 0, width, height);
		return out;
	}

	/**
	 * Maps one pixel. edge is the distance from the image centre, 0 at the centre and 1 at the
	 * corners. Returns the colour as 0xRRGGBB.
	 */
	protected abstract int filterPixel(int r, int g, int b, float edge);

	protected static int rgb(float r, float g, float b) {
		return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	protected static int clamp(float v) {
		return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
	}

	/** Perceived brightness, 0..255. */
	protected static float luminance(float r, float g, float b) {
		return 0.299f * r + 0.587f * g + 0.114f * b;
	}

	/** Pushes v away from (k > 1) or towards (k < 1) mid grey. */
	protected static float contrast(float v, float k) {
		return (v - 128f) * k + 128f;
	}

	/** Moves v away from (s > 1) or towards (s < 1) the grey level lum. */
	protected static float saturate(float v, float lum, float s) {
		return lum + (v - lum) * s;
	}

	protected static float mix(float a, float b, float t) {
		return a + (b - a) * t;
	}

	/** Darkening factor for a vignette: 1 inside start, falling to 1 - strength at the corners. */
	protected static float vignette(float edge, float start, float strength) {
		if (edge <= start) {
			return 1f;
		}
		float t = (edge - start) / (1f - start);
		return 1f - strength * t * t;
	}
}
