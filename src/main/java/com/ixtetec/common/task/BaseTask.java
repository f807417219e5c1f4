package com.ixtetec.common.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester;
import com.ixtetec.common.http.IHttpRequester.HttpRequestType;
import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.request.RequestListener;
import com.ixtetec.common.request.RequestSender;
import com.ixtetec.xp.common.identity.DeviceIdentity;
import com.ixtetec.xp.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One server exchange run on the calling thread: run() builds the request (buildRequest), sends
 * it (doRequest) and passes the request's result Bundle to onSuccess or onFailure. The Bundle
 * given to buildRequest comes back in that result under "needData".
 */
public abstract class BaseTask extends TimedTask {

	/**
	 * Told about the outcome of the tasks it was registered with. A task reports success or
	 * failure and then finish, once per notification.
	 */
	public interface TaskCallback {
		void onInitializeTaskSuccess();

		void onInitializeTaskFail();

		void onTaskFinish();
	}

	protected Context context;
	protected int priority;
	/**
	 * Given to every request this task builds.
	 */
	protected RequestListener callback = new RequestListener() {
		@Override
		public void onProgress(BaseRequest request, long current, long total) {
			Logger.verbose(request.getUrl() + ": " + current + "/" + total);
		}
	};
	/**
	 * When set, doRequest asks it instead of the network (tests).
	 */
	public IHttpRequester httpHandler;
	/**
	 * Response body returned by httpHandler; run() hands it to the request.
	 */
	protected byte[] response;
	private volatile BaseRequest currentRequest;
	private List<TaskCallback> notified = new ArrayList<TaskCallback>();

	/**
	 * adCodeIds is not kept: the tasks that need ids hold their own (all pass null here).
	 * priority goes to the request data under "priority".
	 */
	public BaseTask(Context context, List<String> adCodeIds, int priority) {
		this.context = context != null ? context.getApplicationContext() : null;
		this.priority = priority;
	}

	protected abstract BaseRequest buildRequest(Bundle requestData);

	/**
	 * A run while another run of this task is in progress does nothing.
	 */
	@Override
	public void run() {
		if (!tryStart()) {
			Logger.debug(getClass().getSimpleName() + " is running, skip");
			return;
		}
		BaseRequest request = null;
		boolean success = false;
		try {
			Bundle requestData = new Bundle();
			requestData.putInt("priority", priority);
			request = buildRequest(requestData);
			if (request == null) {
				// buildRequest already reported why it has nothing to send
				setRunning(false);
				return;
			}
			currentRequest = request;
			response = null;
			success = doRequest(request);
			if (success && response != null) {
				success = RequestSender.receive(request, response);
			}
		} catch (Exception e) {
			Logger.error(e);
			success = false;
		}
		currentRequest = null;
		response = null;
		setRunning(false);

		if (request == null) {
			onFailure(new Bundle());
			return;
		}
		if (!success && !request.canceled && request.getRequestType() == HttpRequestType.DOWNLOAD
				&& request.result.getInt("status") == 3) {
			// The stream changed under a partial file, which the request deleted: start over.
			startDownload();
			return;
		}
		Bundle result = request.result;
		result.putBundle("needData", request.params);
		if (success) {
			onSuccess(result);
		} else {
			onFailure(result);
		}
	}

	protected boolean doRequest(BaseRequest request) {
		return RequestSender.send(request);
	}

	/**
	 * Restarts a download on a worker thread, after stopping the one in progress.
	 */
	protected void startDownload() {
		execute(false);
		new Thread(this).start();
	}

	/**
	 * true runs the task now on this thread; false stops the request in progress (a download
	 * stops at its next buffer) and marks the task idle so it can be run again.
	 */
	protected final void execute(boolean run) {
		if (run) {
			run();
		} else {
			BaseRequest request = currentRequest;
			if (request != null) {
				request.canceled = true;
			}
			setRunning(false);
		}
	}

	/**
	 * Keeps the device id the server assigned, so later requests send it.
	 */
	protected void onSuccess(Bundle data) {
		Logger.debug(getClass().getSimpleName() + " success");
		String deviceId = data.getString("deviceId");
		if (deviceId != null && deviceId.length() > 0 && context != null) {
			DeviceIdentity.getInstance(context).saveDeviceId(deviceId);
		}
	}

	protected void onFailure(Bundle errInfo) {
		Logger.warn(getClass().getSimpleName() + " failure: "
				+ (errInfo != null ? errInfo.getString("sdkerro") : null));
	}

	/**
	 * Success or failure, then finish, to every callback in the list. Callbacks stay listed.
	 */
	protected final void notifyCallbacks(boolean success, List callbacks) {
		notified = snapshot(callbacks);
		for (TaskCallback taskCallback : notified) {
			try {
				if (success) {
					taskCallback.onInitializeTaskSuccess();
				} else {
					taskCallback.onInitializeTaskFail();
				}
				taskCallback.onTaskFinish();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Ends a run for the callbacks notified so far: they are taken off the list, so each one
	 * hears a result once and a callback added later waits for the next run.
	 */
	protected final void notifyCallbacks(List callbacks) {
		if (callbacks != null) {
			synchronized (callbacks) {
				callbacks.removeAll(notified);
			}
		}
	}

	protected final void clearCallbacks(List callbacks) {
		if (callbacks != null) {
			synchronized (callbacks) {
				callbacks.clear();
			}
		}
	}

	private static List<TaskCallback> snapshot(List callbacks) {
		List<TaskCallback> copy = new ArrayList<TaskCallback>();
		if (callbacks != null) {
			synchronized (callbacks) {
				for (Object o : callbacks) {
					copy.add((TaskCallback) o);
				}
			}
		}
		return copy;
	}
}
