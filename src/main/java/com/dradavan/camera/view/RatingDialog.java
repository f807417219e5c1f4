package com.dradavan.camera.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradavan.camera.R;
import com.dradavan.camera.util.CommonUtils;

/**
 * Asks the user to rate the app: "Rate now" opens the app's page in the store (CommonUtils.goToGp)
 * and "Later" just closes. One dialog at a time per RatingDialog.
 */
public class RatingDialog {

	private CustomDialog dialog;

	public boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void showDialog(final Activity activity) {
		CustomDialogBuilder builder = new CustomDialogBuilder(activity);
		builder.setTitle(R.string.rating_dialog_title);
		builder.setMessage(R.string.rating_dialog_msg);
		builder.setPositiveButton(R.string.rating_dialog_rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				CommonUtils.goToGp(activity, activity.getPackageName());
			}
		});
		builder.setNegativeButton(R.string.rating_dialog_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog = builder.create(R.layout.dradavan_dialog_standard);
		dialog.show();
	}
}
