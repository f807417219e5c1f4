package com.dradavan.camera.util;

import android.content.DialogInterface;

/**
 * The OK button of the no-mail dialog shown when neither Gmail composer nor a mailto app could be
 * opened: closes the dialog.
 */
class ComposeFallbackListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
