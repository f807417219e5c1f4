package com.ixtetec.common.storage;

import com.ixtetec.common.storage.option.StoreOption;
import com.ixtetec.xp.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key to object store over one directory: each disk entry is a serialized file named after its
 * key, and memory entries are kept in a map in front of it. Files downloaded by the SDK share the
 * directory of the storage instance.
 */
public final class ObjectCache {

	private final File dir;
	private final Map<String, Object> memory = new HashMap<String, Object>();

	public ObjectCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public String getDirPath() {
		return dir.getAbsolutePath();
	}

	/**
	 * Null when the key is absent or its file cannot be read.
	 */
	public synchronized Object get(String key, StoreOption option) {
		if (option.inMemory && memory.containsKey(key)) {
			return memory.get(key);
		}
		Object value = null;
		if (option.onDisk) {
			File file = new File(dir, key);
			if (file.isFile()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
					try {
						value = in.readObject();
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			if (option.inMemory && value != null) {
				memory.put(key, value);
			}
		}
		return value;
	}

	/**
	 * A null value removes the key. Disk storage needs a Serializable value.
	 */
	public synchronized void put(String key, Object value, StoreOption option) {
		if (option.inMemory) {
			if (value == null) {
				memory.remove(key);
			} else {
				memory.put(key, value);
			}
		}
		if (option.onDisk) {
			File file = new File(dir, key);
			if (value == null) {
				file.delete();
				return;
			}
			try {
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
				try {
					out.writeObject((Serializable) value);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
