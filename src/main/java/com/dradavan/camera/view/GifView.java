package com.dradavan.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource (the swipe guide of custom mode), looping, scaled to
 * fit the view. It can be paused and goes on from the same frame.
 */
public class GifView extends View {

	/** Length used for a GIF that reports none, so it still loops. */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;

	private long movieStart = 0;

	/** Time within the loop shown while paused. */
	private int currentTime = 0;

	private boolean paused = false;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		movie = Movie.decodeStream(in);
		movieStart = 0;
		currentTime = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		if (this.paused == paused) {
			return;
		}
		this.paused = paused;
		if (!paused) {
			// Resume from the frame shown when it was paused.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		int movieWidth = Math.max(movie.width(), 1);
		int movieHeight = Math.max(movie.height(), 1);
		float scale = Math.min((float) getWidth() / movieWidth, (float) getHeight() / movieHeight);
		int saveCount = canvas.save();
		canvas.translate((getWidth() - movieWidth * scale) / 2f, (getHeight() - movieHeight * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restoreToCount(saveCount);
		if (!paused) {
			postInvalidateOnAnimation();
		}
	}
}
