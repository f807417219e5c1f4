/*
 * Resets temporary files and restores the watermark image. It deletes the tmp directory tree given
 * by FileUtils, copies the raw img_watermark resource to watermark.png, and logs how many
 * milliseconds both steps took together.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.R;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;

class MainWatermarkRunnable implements Runnable{

	final MainActivity activity;
	
	MainWatermarkRunnable(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
        File tmpDir = new File(FileUtils.getTmpFilePath(activity.context));
        activity.deleteRecursively(tmpDir);
        CommonUtils.copyRawFile(activity, R.raw.img_watermark, "watermark.png");
        Logger.e("删除+复制用时：" + (System.currentTimeMillis() - startTime) + "ms");
	}

}
