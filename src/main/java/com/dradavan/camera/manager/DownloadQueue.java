package com.dradavan.camera.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads videos one after the other into the video cache (FileUtils.getVideoCache), each named
 * after the hash code of its URL, as CommonUtils.getHashFilePath finds them. A URL asked for again
 * while it is queued or loading joins that download. Listeners are called on the main thread.
 * Call it from the main thread.
 */
public class DownloadQueue {

	public interface DownloadListener {
		void onDownloaded(String url, String path);

		void onFailed(String url);
	}

	private static DownloadQueue instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "DownloadQueue");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Map<String, Task> tasks = new HashMap<String, Task>();

	private DownloadQueue(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The one queue of the application; after stop() the next call makes a new one.
	 */
	public static synchronized DownloadQueue getInsatance(Context context) {
		if (instance != null && instance.context != context.getApplicationContext()) {
			instance.stop();
		}
		if (instance == null) {
			instance = new DownloadQueue(context);
		}
		return instance;
	}

	/**
	 * Queues the download of url, or joins the one already queued.
	 */
	public void download(String url, DownloadListener listener) {
		Task task = tasks.get(url);
		if (task == null) {
			task = new Task(url, new File(FileUtils.getVideoCache(context), String.valueOf(url.hashCode())));
			tasks.put(url, task);
			task.future = worker.submit(task);
		}
		task.listeners.add(listener);
	}

	/**
	 * Takes the listener off url's download; a download nobody waits for any more is dropped.
	 */
	public void cancel(String url, DownloadListener listener) {
		Task task = tasks.get(url);
		if (task != null) {
			task.listeners.remove(listener);
			if (task.listeners.isEmpty()) {
				tasks.remove(url);
				task.cancel();
			}
		}
	}

	/**
	 * Drops every queued and running download; no listener hears of them.
	 */
	public void cancelAll() {
		for (Task task : tasks.values()) {
			task.cancel();
		}
		tasks.clear();
	}

	/**
	 * Drops every download and ends the worker thread.
	 */
	public void stop() {
		cancelAll();
		worker.shutdownNow();
		synchronized (DownloadQueue.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void finished(final Task task, final boolean success) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (task.cancelled || tasks.get(task.url) != task) {
					return;
				}
				tasks.remove(task.url);
				for (DownloadListener listener : new ArrayList<DownloadListener>(task.listeners)) {
					if (success) {
						listener.onDownloaded(task.url, task.target.getAbsolutePath());
					} else {
						listener.onFailed(task.url);
					}
				}
			}
		});
	}

	private class Task implements Runnable {
		final String url;
		final File target;
		final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
		Future<?> future;
		volatile boolean cancelled;

		Task(String url, File target) {
			this.url = url;
			this.target = target;
		}

		void cancel() {
			cancelled = true;
			if (future != null) {
				future.cancel(true);
			}
		}

		@Override
		public void run() {
			File part = new File(target.getPath() + ".part");
			boolean success = false;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(30000);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[16 * 1024];
						int read;
						while (!cancelled && (read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
						in.close();
					}
					success = !cancelled && part.renameTo(target);
				} else {
					Logger.e("DownloadQueue", url + " answered " + connection.getResponseCode());
				}
			} catch (IOException e) {
				Logger.e("DownloadQueue", url + " failed: " + e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (part.exists()) {
					part.delete();
				}
			}
			finished(this, success);
		}
	}
}
