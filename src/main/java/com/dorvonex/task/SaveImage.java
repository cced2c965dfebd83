/*
 * Writes a bitmap as a JPEG into the app's private files directory on its own thread, then removes
 * older copies saved under the same name. Each save gets a millisecond-timestamp prefix, so saves
 * made in different milliseconds get different files. The cleanup then finds the older copies by
 * their shared "_" + name suffix.
 */
package com.dorvonex.task;

import android.graphics.Bitmap;

import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveImage extends Thread {
	
	 private Bitmap bitmap;
	 private String fileName;
	 private static final String DIR = "dorvonex";
	 
	
	public SaveImage(String fileName, Bitmap bitmap){
		this.fileName = fileName;
		this.bitmap = bitmap;
	}
	@Override
		public void run() {
		 // 创建缓存目录
        File dirFile = new File(MyApplication.instance.getFilesDir() + "/" + DIR);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // 创建文件，文件名前加时间戳
        String finalFileName = System.currentTimeMillis() + "_" + fileName;
        File myCaptureFile = new File(MyApplication.instance.getFilesDir() + "/" + DIR + "/" + finalFileName);
        try {
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            myCaptureFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws; the
                // outer catch then deletes the partial file.
                bos.close();
            }
        } catch (Exception e) {
            AppLog.e("图片保存失败：" + e);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            // the older copies stay: they are the only saved image
            return;
        }
        // 删除同名的旧图片
        for (File fileDel : dirFile.listFiles()) {
            if (fileDel != null && fileDel.toString().endsWith("_" + fileName)
                    && !fileDel.toString().endsWith(finalFileName)) {
                fileDel.delete();
            }
        }
		}
}
