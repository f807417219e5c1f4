/*
 * Runs on the UI thread after the filter previews are rendered. It builds a FilterPanel from the
 * activity's bitmap cache and filter names, attaches it to the effect list with a click listener,
 * and selects the item at position 1.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.adapter.FilterPanel;

class GifEditFilterAdapterTask implements Runnable{

	final GifEditFilterPreviewTask parentTask;
	final String filterNames[];
	
	GifEditFilterAdapterTask(GifEditFilterPreviewTask parentTask, String names[]){
		this.parentTask = parentTask;
		filterNames = names;
	}

	@Override
	public void run() {
		parentTask.activity.filterPanel = new FilterPanel(parentTask.activity, parentTask.activity.bitmapCache, filterNames);
        parentTask.activity.effectListView.setAdapter(parentTask.activity.filterPanel);
        parentTask.activity.effectListView.setOnItemClickListener(new GifEditFilterItemClickListener(this));
        parentTask.activity.effectListView.setSelection(1);
	}

}
