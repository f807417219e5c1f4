/*
 * Receives the file URL when a logo download succeeds or fails.
 */
package com.ixtetec.xp.task;

/**
 * logo下载结果回调
 */
public interface LogoListener {

	public void onSuccess(String url);

	public void onFailure(String url);

}
