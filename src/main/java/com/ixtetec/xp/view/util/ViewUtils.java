package com.ixtetec.xp.view.util;

import android.text.TextUtils;

/**
 * Helpers for the files behind the SDK's views.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * The local file name for a URL: its last path segment without query or fragment, e.g.
	 * "http://host/logo/app1.png?v=2" gives "app1.png". A URL without one ("http://host/") gives
	 * a name made from its hash; an empty URL gives "".
	 */
	public static String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0 || path.endsWith("//" + name)) {
			name = "file_" + Integer.toHexString(url.hashCode());
		}
		return name;
	}
}
