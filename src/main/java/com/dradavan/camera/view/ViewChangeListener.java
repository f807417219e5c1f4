package com.dradavan.camera.view;

/**
 * Told which page of a MyScrollLayout became the current one (0-based).
 */
public interface ViewChangeListener {

	void OnViewChange(int viewIndex);
}
