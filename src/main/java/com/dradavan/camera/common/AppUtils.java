package com.dradavan.camera.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.dradavan.camera.R;

/**
 * The app's single loading dialog: shown while long work runs (frame decoding, filters, FFmpeg,
 * uploads) and closed by whichever callback ends that work. Callbacks may come from worker
 * threads; the dialog is always touched on the main thread.
 */
@SuppressWarnings("deprecation")
public class AppUtils {

	private static ProgressDialog loadingDialog;

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * Shows a spinner without text over the activity.
	 */
	public static void showLoading(Activity activity) {
		showLoading(activity, 0);
	}

	/**
	 * Shows a spinner with the given text (0 for none), replacing a dialog still showing. It cannot
	 * be cancelled by the user: the work that opened it closes it.
	 */
	public static void showLoading(final Activity activity, final int resId) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (activity == null || activity.isFinishing()) {
					return;
				}
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				if (resId > 0) {
					dialog.setMessage(activity.getString(resId));
				}
				dialog.show();
				loadingDialog = dialog;
			}
		});
	}

	/**
	 * Tells the user the video has been saved while the dialog stays up for the last steps.
	 */
	public static void undateLoadingDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.setMessage(loadingDialog.getContext().getString(R.string.video_saved));
				}
			}
		});
	}

	public static void cancelLoading() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		if (loadingDialog != null) {
			// The activity may already be gone; its window then refuses the dismiss.
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}
}
