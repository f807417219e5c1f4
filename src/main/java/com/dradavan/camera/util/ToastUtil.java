package com.dradavan.camera.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a string resource as a toast.
 */
public class ToastUtil {

	/**
	 * @param longDuration Toast.LENGTH_LONG instead of LENGTH_SHORT
	 * @param center       shown in the middle of the screen instead of the default place
	 */
	public static void show(Context context, int resId, boolean longDuration, boolean center) {
		Toast toast = Toast.makeText(context, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
