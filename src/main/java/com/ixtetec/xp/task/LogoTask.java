/*
 * Downloads one file per URL, usually a logo, into local storage and reports the result by URL.
 * loadLogo keeps tasks in a static map keyed by URL, so repeated calls for a URL reuse the same
 * task and its latest non-null listener. An entry leaves the map when its download succeeds or
 * fails. In mode 1 the file is saved under a fixed name.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.http.RequestSerializer;
import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.request.RequestSender;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.request.DownloadRequest;
import com.ixtetec.xp.view.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * logo下载
 * 
 * 
 */
public final class LogoTask extends BaseTask {

	private static Map currentTasks = new HashMap();
	private String savePath = null;
	private String url;
	private String fileName;
	private int mode;
	public LogoListener listener;

	/**
	 * Without an explicit savePath, the file goes into the SDK storage directory. It is named
	 * after the URL, or dialogcontent.html in mode 1.
	 */
	private LogoTask(Context context, String url, String savePath, LogoListener listener, int mode) {
		super(context, null, 1);
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
		this.mode = mode;
		fileName = ViewUtils.getFileName(url);
		// mode 为 1 时下载对话框内容页
		if (this.mode == 1) {
			fileName = "dialogcontent.html";
		}

		if (TextUtils.isEmpty(this.savePath)) {
			this.savePath = TaskInitializer.getStorage(this.context).getDirPath() + "/" + fileName;
		}
	}

	public static LogoTask loadLogo(Context context, String url, String savePath, boolean cached, LogoListener listener,
			int mode) {
		TaskInitializer.init(context);
		LogoTask logoTask = (LogoTask) currentTasks.get(url);
		if (null != logoTask) {
			if (listener != null) {
				logoTask.setListener(listener);
			}
			// An existing task is rerun only for cached calls and only when it is not already
			// running, so overlapping calls share one download.
			if (cached && !logoTask.isRunning()) {
				logoTask.run();
			}
		} else {
			logoTask = new LogoTask(context, url, savePath, listener, mode);
			// A non-cached call returns a new task that is neither run nor registered in the map.
			if (cached) {
				logoTask.run();
				currentTasks.put(url, logoTask);
			}
		}
		return logoTask;
	}

	public static LogoTask loadLogoByUrl(Context context, String url, boolean cached, LogoListener listener, int mode) {
		return loadLogo(context, url, null, cached, listener, mode);
	}

	@Override
	protected final BaseRequest buildRequest(Bundle requestData) {
		requestData.putString("file_path", savePath);
		requestData.putString("file_url", url);
		requestData.putString("file_name", fileName);
		requestData.putInt("download_type", 0);
		return new DownloadRequest(this.context, this.callback, requestData);
	}

	@Override
	protected final void startDownload() {
		this.execute(false);
		this.run();
	}

	public final void setListener(LogoListener listener) {
		this.listener = listener;
	}

	@Override
	protected final boolean doRequest(BaseRequest request) {
		// When httpHandler is set, the serialized request is handled locally and its answer stored
		// in response. This reports success without going through the network sender.
		if (httpHandler != null) {
			this.response = httpHandler.handle(RequestSerializer.serialize(request));
			return true;
		}

		return RequestSender.send(request);
	}

	// 仅 mode 为 0 时回调监听器
	@Override
	protected final void onSuccess(Bundle data) {
		Logger.debug("get logo onSuccess");
		// The URL passed to the listener is read from the nested needData bundle. It is empty when
		// either bundle is missing.
		currentTasks.remove(this.url);
		if (mode == 0 && listener != null) {
			String fileUrl = "";
			if (data != null) {
				Bundle needData = data.getBundle("needData");
				if (needData != null) {
					fileUrl = needData.getString("file_url");
				}
			}
			Logger.info("invoke on success callback, " + fileUrl);
			listener.onSuccess(fileUrl);
		}
	}

	@Override
	protected final void onFailure(Bundle errInfo) {
		Logger.debug("get logo onFailure");
		if (mode == 0 && listener != null) {
			String fileUrl = "";
			if (errInfo != null) {
				Bundle needData = errInfo.getBundle("needData");
				if (needData != null) {
					fileUrl = needData.getString("file_url");
				}
			}
			Logger.debug("invoke failed callback, " + fileUrl);
			listener.onFailure(fileUrl);
		}
		currentTasks.remove(this.url);
		super.onFailure(errInfo);
	}
}
