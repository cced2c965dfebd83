package com.dorvonex.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

	/**
	 * Writes the bitmap as a JPEG under the app's cache and returns the file's absolute path, or
	 * null when there is no bitmap or it cannot be written.
	 */
	public static String saveImg(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
