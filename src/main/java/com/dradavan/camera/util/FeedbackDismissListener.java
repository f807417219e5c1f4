package com.dradavan.camera.util;

import android.content.DialogInterface;

/**
 * The default positive button of CommonUtils.showAlert when only a label is given: closes the
 * dialog.
 */
class FeedbackDismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
