package com.dradavan.camera.activity;

import com.dradavan.camera.R;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;

class MainWatermarkRunnable implements Runnable{

	final MainActivity activity;
	
	MainWatermarkRunnable(MainActivity mainactivity){
		activity = mainactivity;
	}

	@Override
	public void run() {
		long l = System.currentTimeMillis();
        String s = FileUtils.getTmpFilePath(activity.context);
        File file = new File(s);
        // Clears the whole temp directory first, then copies the raw watermark image as
        // watermark.png.
        activity.deleteRecursively(file);
        CommonUtils.copyRawFile(activity, R.raw.img_watermark, "watermark.png");
        Logger.e((new StringBuilder("删除+复制用时：")).append(System.currentTimeMillis() - l).append("ms").toString());
	}

}
