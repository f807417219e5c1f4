/*
 * Setters only store ids and listeners and return the builder for chaining, so their order doesn't
 * matter. Only create reads them: each call inflates a fresh copy of the layout, wraps it in a new
 * CustomDialog, then fills or hides each known view. A field left at its default 0 counts as
 * unset. Calling create twice gives two separate dialogs with the same settings.
 */
package com.dradavan.camera.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.camera.R;

/**
 * Builds a CustomDialog from a dialog layout holding the views title, message, negativeButton and
 * positiveButton (and optionally android:id/icon). Parts that are not set are hidden; a button runs
 * its listener with the dialog and DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE.
 */
public class CustomDialogBuilder {

	private final Context context;

	private int titleId;

	private int iconId;

	private int messageId;

	private int positiveLabelId;

	private DialogInterface.OnClickListener positiveListener;

	private int negativeLabelId;

	private DialogInterface.OnClickListener negativeListener;

	/**
	 * Defaults to true, so a dialog can be cancelled unless setCancelable(false) is called before
	 * create.
	 */
	private boolean cancelable = true;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public CustomDialogBuilder setTitle(int titleId) {
		this.titleId = titleId;
		return this;
	}

	public CustomDialogBuilder setIcon(int iconId) {
		this.iconId = iconId;
		return this;
	}

	public CustomDialogBuilder setMessage(int messageId) {
		this.messageId = messageId;
		return this;
	}

	/**
	 * A label id of 0 or less keeps the layout's own button text.
	 */
	public CustomDialogBuilder setPositiveButton(int labelId, DialogInterface.OnClickListener listener) {
		positiveLabelId = labelId;
		positiveListener = listener;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(int labelId, DialogInterface.OnClickListener listener) {
		negativeLabelId = labelId;
		negativeListener = listener;
		return this;
	}

	public CustomDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public CustomDialog create(int layoutId) {
		View content = LayoutInflater.from(context).inflate(layoutId, null);
		final CustomDialog dialog = new CustomDialog(context, content);
		dialog.setCancelable(cancelable);

		TextView title = (TextView) content.findViewById(R.id.title);
		if (title != null) {
			// Any id of 0 or less, including the field's default, hides the view instead of
			// leaving the layout's placeholder text.
			if (titleId > 0) {
				title.setText(titleId);
			} else {
				title.setVisibility(View.GONE);
			}
		}
		// The icon is found by the platform id android.R.id.icon, not an app id. A layout without
		// it skips this block.
		ImageView icon = (ImageView) content.findViewById(android.R.id.icon);
		if (icon != null) {
			if (iconId > 0) {
				icon.setImageResource(iconId);
			} else {
				icon.setVisibility(View.GONE);
			}
		}
		TextView message = (TextView) content.findViewById(R.id.message);
		if (message != null) {
			if (messageId > 0) {
				message.setText(messageId);
			} else {
				message.setVisibility(View.GONE);
			}
		}
		// Each button hands its listener this dialog, so calling dismiss on the DialogInterface
		// closes it.
		bindButton(dialog, (TextView) content.findViewById(R.id.positiveButton), positiveLabelId, positiveListener,
				DialogInterface.BUTTON_POSITIVE);
		bindButton(dialog, (TextView) content.findViewById(R.id.negativeButton), negativeLabelId, negativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		return dialog;
	}

	private void bindButton(final CustomDialog dialog, TextView button, int labelId, final DialogInterface.OnClickListener listener,
			final int which) {
		if (button == null) {
			return;
		}
		// With no listener the button is hidden even if a label was set, so a visible button
		// always has something to run.
		if (listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		if (labelId > 0) {
			button.setText(labelId);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// which lets one listener shared by both buttons tell them apart.
				listener.onClick(dialog, which);
			}
		});
	}
}
