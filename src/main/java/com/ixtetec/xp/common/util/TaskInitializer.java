package com.ixtetec.xp.common.util;

import android.content.Context;

import com.ixtetec.common.storage.ObjectCache;

import java.io.File;

/**
 * Sets up the SDK's storage before a task runs: the files directory (downloads, logos) and the
 * object cache. The instances follow the app's files directory, so a new one is made when it
 * changes.
 */
public final class TaskInitializer {

	private static ObjectCache storage;
	private static ObjectCache objectCache;

	private TaskInitializer() {
	}

	public static synchronized void init(Context context) {
		File root = new File(context.getApplicationContext().getFilesDir(), "xp");
		File files = new File(root, "files");
		if (storage == null || !storage.getDirPath().equals(files.getAbsolutePath())) {
			storage = new ObjectCache(files);
			objectCache = new ObjectCache(new File(root, "cache"));
		}
	}

	public static synchronized ObjectCache getStorage(Context context) {
		init(context);
		return storage;
	}

	public static synchronized ObjectCache getObjectCache(Context context) {
		init(context);
		return objectCache;
	}
}
