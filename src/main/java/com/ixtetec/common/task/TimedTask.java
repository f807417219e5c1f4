package com.ixtetec.common.task;

import java.util.TimerTask;

/**
 * A TimerTask that knows whether a run is in progress, so it can be run directly or from a
 * Timer without two runs overlapping.
 */
public abstract class TimedTask extends TimerTask {

	private volatile boolean running = false;

	public final boolean isRunning() {
		return running;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Claims the task for one run: false when a run is already in progress.
	 */
	protected final synchronized boolean tryStart() {
		if (running) {
			return false;
		}
		running = true;
		return true;
	}
}
