package com.dradavan.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradavan.libffmpeg.exceptions.LoadBinaryException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the FFmpeg program. The program is the one named by the system property
 * "dradavan.ffmpeg" (default /usr/bin/ffmpeg, from the ffmpeg package). Commands run one after
 * the other on a single worker thread; their listeners and callbacks are called on the main
 * thread.
 */
public class FFmpegLoader {

	public static final String BINARY_PROPERTY = "dradavan.ffmpeg";
	public static final String DEFAULT_BINARY = "/usr/bin/ffmpeg";

	private static FFmpegLoader instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "ffmpeg-worker");
			thread.setDaemon(true);
			return thread;
		}
	});
	private volatile boolean loaded;

	private FFmpegLoader() {
	}

	/**
	 * The program works on absolute paths only, so the context is not kept.
	 */
	public static synchronized FFmpegLoader getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpegLoader();
		}
		return instance;
	}

	public String getBinaryPath() {
		return System.getProperty(BINARY_PROPERTY, DEFAULT_BINARY);
	}

	/**
	 * True once loadBinary has seen the program answer.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Checks that the program exists and can be run (throws LoadBinaryException at once if not),
	 * then runs "ffmpeg -version" on the worker thread and reports the outcome to listener.
	 */
	public void loadBinary(final FFmpegLoadListener listener) throws LoadBinaryException {
		File binary = new File(getBinaryPath());
		if (!binary.isFile() || !binary.canExecute()) {
			throw new LoadBinaryException("FFmpeg program not found or not executable: " + binary);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = FFmpegLoader.this.run(new String[]{"-version"}, null).exitCode == 0;
				loaded = success;
				post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onSuccess();
						} else {
							listener.onFailure();
						}
						listener.onFinish(success, false);
					}
				});
			}
		});
	}

	/**
	 * Runs the program with args (without the program name) on the worker thread. The callback
	 * gets each output line as progress and the whole output with onSuccess or onFailure.
	 */
	public void execute(final String[] args, final FFmpegCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = FFmpegLoader.this.run(args, callback);
				final boolean success = result.exitCode == 0;
				post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callback.onSuccess(result.output);
						} else {
							callback.onFailure(result.output);
						}
						callback.onFinish(success, false);
					}
				});
			}
		});
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Runs on the worker thread. Standard input is closed so FFmpeg never waits on it; its
	 * messages (stderr) are read together with stdout.
	 */
	private Result run(String[] args, final FFmpegCallback callback) {
		List<String> command = new ArrayList<String>();
		command.add(getBinaryPath());
		command.add("-nostdin");
		for (String arg : args) {
			command.add(arg);
		}
		StringBuilder output = new StringBuilder();
		int exitCode;
		try {
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.redirectErrorStream(true);
			Process process = builder.start();
			process.getOutputStream().close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				output.append(line).append('\n');
				if (callback != null) {
					final String progress = line;
					post(new Runnable() {
						@Override
						public void run() {
							callback.onProgress(progress);
						}
					});
				}
			}
			reader.close();
			exitCode = process.waitFor();
		} catch (IOException e) {
			output.append(e.toString());
			exitCode = -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			output.append(e.toString());
			exitCode = -1;
		}
		return new Result(exitCode, output.toString());
	}

	private static final class Result {
		final int exitCode;
		final String output;

		Result(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}
	}
}
