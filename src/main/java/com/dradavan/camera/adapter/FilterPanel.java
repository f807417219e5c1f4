/*
 * Builds the items of a horizontal filter strip and keeps them in step with a selected index.
 * getView makes each item once (a vertical LinearLayout holding an image and a label), then reuses
 * it through convertView and only refills the picture, text and colours. Thumbnails are scaled
 * lazily from the shared bitmapCache into this panel's own map. setCurrentIndex redraws every
 * item, and recyleAllCacheBitmaps frees only those scaled copies.
 */
package com.dradavan.camera.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter strip of the GIF editor: one item per filter name, the filtered cover from bitmapCache
 * (keyed by the name) above the name. The current filter is framed and its name highlighted.
 */
public class FilterPanel extends BaseAdapter {

	/**
	 * Sizes are in dp; the constructor turns them into pixels for this screen's density.
	 */
	private static final int THUMB_SIZE_DP = 64;
	private static final int FRAME_DP = 2;

	private final Activity activity;
	private final Map<String, Bitmap> bitmapCache;
	private final String[] names;
	/** Thumbnails scaled down from bitmapCache, owned by this panel. */
	private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
	private final int thumbSize;
	private final int frameWidth;
	private int currentIndex;

	public FilterPanel(Activity activity, Map<String, Bitmap> bitmapCache, String[] names) {
		this.activity = activity;
		this.bitmapCache = bitmapCache;
		this.names = names;
		thumbSize = CommonUtils.dip2px(activity, THUMB_SIZE_DP);
		frameWidth = CommonUtils.dip2px(activity, FRAME_DP);
	}

	public int currentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * Recycles only this panel's scaled copies, never the bitmaps in bitmapCache; a later getView
	 * rebuilds them if bitmapCache still holds live bitmaps.
	 */
	public void recyleAllCacheBitmaps() {
		for (Bitmap bitmap : thumbnails.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		thumbnails.clear();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = new LinearLayout(activity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(frameWidth * 2, 0, frameWidth * 2, 0);
			ImageView thumb = new ImageView(activity);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// This padding, filled by the background colour set below, draws the frame around a
			// selected thumbnail.
			thumb.setPadding(frameWidth, frameWidth, frameWidth, frameWidth);
			item.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
			TextView label = new TextView(activity);
			label.setGravity(Gravity.CENTER);
			label.setSingleLine(true);
			item.addView(label, new LinearLayout.LayoutParams(thumbSize, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ImageView thumb = (ImageView) item.getChildAt(0);
		TextView label = (TextView) item.getChildAt(1);
		String name = names[position];
		thumb.setImageBitmap(getThumbnail(name));
		label.setText(name);
		boolean selected = position == currentIndex;
		int color = activity.getResources().getColor(selected ? R.color.shoot_mode_text_color : R.color.white);
		label.setTextColor(color);
		// 0 is transparent, so unselected items show no frame.
		thumb.setBackgroundColor(selected ? color : 0);
		return item;
	}

	private Bitmap getThumbnail(String name) {
		Bitmap thumbnail = thumbnails.get(name);
		// A recycled thumbnail counts as missing and is scaled again.
		if (thumbnail == null || thumbnail.isRecycled()) {
			Bitmap filtered = bitmapCache.get(name);
			if (filtered == null || filtered.isRecycled()) {
				// Null leaves the ImageView empty until a filtered bitmap exists.
				return null;
			}
			// Width is fixed and height keeps the aspect ratio: thumbSize 128 with a 480x640
			// source gives 128*640/480 = 170 after integer division; the minimum of 1 covers very
			// wide sources.
			thumbnail = Bitmap.createScaledBitmap(filtered, thumbSize,
					Math.max(1, thumbSize * filtered.getHeight() / filtered.getWidth()), true);
			thumbnails.put(name, thumbnail);
		}
		return thumbnail;
	}
}
