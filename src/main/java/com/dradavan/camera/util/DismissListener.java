package com.dradavan.camera.util;

import android.content.DialogInterface;

/**
 * The default positive button of CommonUtils.commonShowAlert when only a label is given: closes
 * the dialog.
 */
class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
