/*
 * Detects when the album ScrollView has come to rest at its bottom and asks AlbumFragment for the
 * next page. When the finger lifts, it posts a delayed message to AlbumScrollHandler, which keeps
 * polling until the offset stops changing and then calls checkScrollEnd.
 */
package com.dradavan.camera.activity;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dradavan.camera.util.Logger;

class AlbumScrollTouchListener implements View.OnTouchListener {

    final AlbumFragment fragment;
    int lastScrollY;
    Handler scrollHandler;
    int scrollCheckWhat;

    AlbumScrollTouchListener(AlbumFragment fragment) {
        this.fragment = fragment;
        // Holds the last polled offset; the first poll after a lift compares against whatever was
        // stored before.
        lastScrollY = 0;
        // Message code that AlbumScrollHandler matches; only its equality with msg.what matters.
        scrollCheckWhat = -9983761;
        scrollHandler = new AlbumScrollHandler(this);
    }

    @Override
    public boolean onTouch(View scrollView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Message msg = scrollHandler.obtainMessage(scrollCheckWhat,
                    scrollView);
            scrollHandler.sendMessageDelayed(msg, 5);

        }
        // Returning false lets the ScrollView handle the touch and scroll as usual.
        return false;
    }

    final void checkScrollEnd(Object view) {
        ScrollView scrollView = (ScrollView) view;
        int scrollY = scrollView.getScrollY();
        int height = scrollView.getHeight();
        int scrollViewMeasuredHeight = fragment.scrollView.getChildAt(0)
                .getMeasuredHeight();

        if (scrollY == 0) {
            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
        }
        // The bottom counts as reached when offset plus visible height is within 10 pixels of the
        // content height. Example: scrollY 1590, height 800 and content 2395 give 5, so a page
        // loads.
        if (Math.abs(scrollY + height - scrollViewMeasuredHeight) < 10) {
            Logger.i("滑动到了底部 scrollY=" + scrollY);
            Logger.i("滑动到了底部 height=" + height);
            Logger.i("滑动到了底部 scrollViewMeasuredHeight="
                    + scrollViewMeasuredHeight);
            fragment.showLoadingMore();
            fragment.loadMore();
        }
    }
}
