package com.ixtetec.xp.view.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.view.util.ViewUtils;

import java.io.File;

/**
 * Where the SDK's views find campaign logos: one file per logo URL in the SDK storage directory
 * (the path LogoTask downloads to).
 */
public final class ViewHelper {

	private final Context context;

	private ViewHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ViewHelper create(Context context) {
		return new ViewHelper(context);
	}

	public Context getContext() {
		return context;
	}

	public String getLogoPath(String logoUrl) {
		return TaskInitializer.getStorage(context).getDirPath() + "/" + ViewUtils.getFileName(logoUrl);
	}

	public boolean hasLogo(String logoUrl) {
		return new File(getLogoPath(logoUrl)).isFile();
	}

	/**
	 * The downloaded logo scaled for a sizeDp square, or null when it is not there yet.
	 */
	public Bitmap loadLogo(String logoUrl, int sizeDp) {
		return SdkUtils.decodeSampledBitmap(context, getLogoPath(logoUrl), sizeDp, sizeDp);
	}
}
