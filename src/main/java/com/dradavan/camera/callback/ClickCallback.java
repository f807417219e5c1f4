package com.dradavan.camera.callback;

/**
 * The action of one button of a dialog built by CommonUtils.commonShowAlert.
 */
public interface ClickCallback {

	void onClick();
}
