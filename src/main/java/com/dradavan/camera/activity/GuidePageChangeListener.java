/*
 * Updates the guide screen when the pager lands on a page. Page 0 sets up the first player, and
 * any index other than 0 or 1 sets up the third. Each page gets its own slogan text. The page
 * index is stored on the activity last, after the view has changed.
 */
package com.dradavan.camera.activity;

import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.view.ViewChangeListener;

class GuidePageChangeListener implements ViewChangeListener{

	final GuideActivity activity;
	
	GuidePageChangeListener(GuideActivity activity){
		this.activity = activity;
	}

	@Override
	public void OnViewChange(int viewIndex) {
		if(viewIndex == 0)
        {
            activity.initFirstPlayer();
            activity.sloganView.setText(R.string.indicator_page_slogan1);
            // The start button shows only on the last page.
            activity.startButton.setVisibility(View.GONE);
        } else
        if(viewIndex == 1)
        {
        	// No player is set up for page 1 in this listener.
        	activity.sloganView.setText(R.string.indicator_page_slogan2);
        	activity.startButton.setVisibility(View.GONE);
        } else
        {
        	activity.initThirdPlayer();
        	activity.sloganView.setText(R.string.indicator_page_slogan3);
        	activity.startButton.setVisibility(View.VISIBLE);
        }
        activity.setCurrentPage(viewIndex);
	}

}
