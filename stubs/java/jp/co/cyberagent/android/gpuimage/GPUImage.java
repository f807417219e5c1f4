/*
 * Stand-in for the GPUImage library's GPUImage renderer (jp.co.cyberagent.android.gpuimage):
 * no OpenGL here, the chosen image.filter.ImageFilter is applied to the bitmap on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import image.filter.ImageFilter;

public class GPUImage {

	private ImageFilter filter;

	public GPUImage(Context context) {
	}

	/** null renders the image unchanged. */
	public void setFilter(ImageFilter filter) {
		this.filter = filter;
	}

	/** Always a new bitmap, so the caller may recycle its source afterwards. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		ImageFilter current = filter;
		if (current == null) {
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		return current.process(bitmap);
	}
}
