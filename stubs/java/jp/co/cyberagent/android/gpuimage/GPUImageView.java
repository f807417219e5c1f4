/*
 * Stand-in for GPUImage's GPUImageView: an off-screen renderer view without OpenGL. It holds an
 * image and a filter; capture() renders the image through the filter on the CPU (see GPUImage).
 * Safe to call from a worker thread.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import image.filter.ImageFilter;

public class GPUImageView extends View {

	private final GPUImage renderer;
	private Bitmap image;

	public GPUImageView(Context context) {
		this(context, null);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new GPUImage(context);
	}

	public void setFilter(ImageFilter filter) {
		renderer.setFilter(filter);
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	/** The current image with the current filter applied, as a new bitmap. */
	public Bitmap capture() {
		if (image == null) {
			throw new IllegalStateException("no image set");
		}
		return renderer.getBitmapWithFilterApplied(image);
	}
}
