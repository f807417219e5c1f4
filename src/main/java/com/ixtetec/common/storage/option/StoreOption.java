package com.ixtetec.common.storage.option;

/**
 * Where an ObjectCache entry lives: in memory, on disk, or both.
 */
public final class StoreOption {

	private static final StoreOption DEFAULT = new StoreOption(true, true);

	public final boolean inMemory;
	public final boolean onDisk;

	public StoreOption(boolean inMemory, boolean onDisk) {
		this.inMemory = inMemory;
		this.onDisk = onDisk;
	}

	/**
	 * Memory and disk: reads are served from memory, and entries survive the process.
	 */
	public static StoreOption getDefault() {
		return DEFAULT;
	}
}
