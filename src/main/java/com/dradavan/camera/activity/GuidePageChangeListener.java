package com.dradavan.camera.activity;

import com.dradavan.camera.R;
import com.dradavan.camera.view.ViewChangeListener;

class GuidePageChangeListener implements ViewChangeListener{

	final GuideActivity activity;
	
	GuidePageChangeListener(GuideActivity guideactivity){
		activity = guideactivity;
	}

	@Override
	public void OnViewChange(int i) {
		// Any index other than 0 or 1 is treated as the last page. Page 1 starts no player here.
		if(i == 0)
        {
            activity.initFirstPlayer();
            activity.sloganView.setText(R.string.indicator_page_slogan1);
            // 8 is View.GONE and 0 is View.VISIBLE; the start button shows only on the last page.
            activity.startButton.setVisibility(8);
        } else
        if(i == 1)
        {
        	activity.sloganView.setText(R.string.indicator_page_slogan2);
        	activity.startButton.setVisibility(8);
        } else
        {
        	activity.initThirdPlayer();
        	activity.sloganView.setText(R.string.indicator_page_slogan3);
        	activity.startButton.setVisibility(0);
        }
        activity.setCurrentPage(i);
	}

}
