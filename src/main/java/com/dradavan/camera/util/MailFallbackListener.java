package com.dradavan.camera.util;

import android.content.DialogInterface;

/**
 * The OK button of the no-mail dialog shown when no app answers the mailto intent (Gmail not
 * installed): closes the dialog.
 */
class MailFallbackListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
