/*
 * Polls a ScrollView's vertical offset every 5 ms after a touch ends, and requeues itself until
 * two readings match; it then asks the listener to check whether the bottom was reached. It shares
 * lastScrollY, scrollHandler and the message code with AlbumScrollTouchListener.
 */
package com.dradavan.camera.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlbumScrollHandler extends Handler {

    final AlbumScrollTouchListener listener;

    AlbumScrollHandler(AlbumScrollTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View scrollView = (View) msg.obj;
        if (msg.what == listener.scrollCheckWhat) {
            if (listener.lastScrollY == scrollView.getScrollY()) {
                // 此时ScrollView已经不再滑动
                listener.checkScrollEnd(scrollView);
            } else {
                Message message = listener.scrollHandler.obtainMessage(
                        listener.scrollCheckWhat, scrollView);
                listener.scrollHandler.sendMessageDelayed(message, 5);
                listener.lastScrollY = scrollView.getScrollY();
            }
        }
    }
}
