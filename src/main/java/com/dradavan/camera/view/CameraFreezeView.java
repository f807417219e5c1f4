package com.dradavan.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Holds a still frame over the live preview, e.g. the last frame of a shot while its frames are
 * cropped and saved. It fills the preview's area, under the crop view's mask.
 */
public class CameraFreezeView extends ImageView {

	public CameraFreezeView(Context context) {
		this(context, null);
	}

	public CameraFreezeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * Shows the frame (upright, as the preview showed it) in place of the live picture.
	 */
	public void freeze(Bitmap frame) {
		setImageBitmap(frame);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Uncovers the live preview again and lets the frame go.
	 */
	public void unfreeze() {
		setVisibility(View.GONE);
		setImageDrawable(null);
	}
}
