package com.dradavan.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog that shows one of the app's own dialog layouts (no system title bar or frame). Built by
 * CustomDialogBuilder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, View content) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		// The layout draws its own background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
