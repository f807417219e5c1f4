/*
 * Serves as the click listener of both buttons of one dialog and tells them apart by comparing the
 * clicked view with the two stored buttons.
 */
package com.dradavan.camera.util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dradavan.camera.callback.ClickCallback;

/**
 * The two buttons of CommonUtils.commonShowAlert: runs the callback of the button pressed (if it
 * has one) and closes the dialog.
 */
class DialogClickListener implements View.OnClickListener {

	final Dialog dialog;
	final TextView negativeButton;
	final ClickCallback negativeCallback;
	final TextView positiveButton;
	final ClickCallback positiveCallback;

	DialogClickListener(Dialog dialog, TextView negativeButton, ClickCallback negativeCallback, TextView positiveButton,
			ClickCallback positiveCallback) {
		this.dialog = dialog;
		this.negativeButton = negativeButton;
		this.negativeCallback = negativeCallback;
		this.positiveButton = positiveButton;
		this.positiveCallback = positiveCallback;
	}

	@Override
	public void onClick(View v) {
		// The views are compared by identity. A view that is neither button, or a button without a
		// callback, only closes the dialog. A callback runs before dismiss, so it still sees the
		// dialog open.
		if (v == positiveButton && positiveCallback != null) {
			positiveCallback.onClick();
		} else if (v == negativeButton && negativeCallback != null) {
			negativeCallback.onClick();
		}
		dialog.dismiss();
	}
}
