/*
 * Switches the GIF editor to the tapped filter. Tapping the item already selected does nothing.
 * Otherwise the panel's index is updated, the running animation is stopped and replaced by an
 * empty AnimationDrawable, and regenerateGif rebuilds the frames with the new filter.
 */
package com.dradavan.camera.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;

class GifEditFilterItemClickListener implements android.widget.AdapterView.OnItemClickListener{

	final GifEditFilterAdapterTask adapterTask;
	
	GifEditFilterItemClickListener(GifEditFilterAdapterTask adapterTask){
		this.adapterTask = adapterTask;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapterTask.parentTask.activity.filterPanel.currentIndex()!= position)
		{
			adapterTask.parentTask.activity.filterPanel.setCurrentIndex(position);
			adapterTask.parentTask.activity.animation.stop();
			adapterTask.parentTask.activity.animation = new AnimationDrawable();
			adapterTask.parentTask.activity.regenerateGif();
		}
	}

}
