package com.dradavan.camera.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.dradavan.camera.R;
import com.dradavan.camera.common.ShareTarget;
import com.dradavan.camera.util.ToastUtil;

import java.io.File;

/**
 * Asks for a caption and posts one video with it to a ShareTarget's app. One instance holds at
 * most one dialog; isShowing tells whether it is up.
 */
public class ShareDialog {

	private AlertDialog dialog;

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * An empty path shows nothing.
	 */
	public void showDialog(final Activity activity, final String path, final ShareTarget target) {
		if (TextUtils.isEmpty(path) || activity == null || activity.isFinishing()) {
			return;
		}
		final EditText caption = new EditText(activity);
		caption.setHint(R.string.share_dialog_caption_hint);
		dialog = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.share_dialog_title) + " " + target.label)
				.setView(caption)
				.setPositiveButton(R.string.share_dialog_post, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						post(activity, path, target, caption.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.show();
	}

	/**
	 * Sends the video and the caption to the target's app; a toast tells when it is missing.
	 */
	static void post(Activity activity, String path, ShareTarget target, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		if (!TextUtils.isEmpty(text)) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		intent.setPackage(target.packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			ToastUtil.show(activity, R.string.share_toast_app_not_installed, false, false);
			return;
		}
		activity.startActivity(intent);
	}
}
