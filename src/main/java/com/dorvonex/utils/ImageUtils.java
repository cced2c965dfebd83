package com.dorvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageUtils {
	/**
	 * Writes srcPath to destPath as a JPEG whose longer side is at most maxSide, at the given
	 * quality (0-100). A file that cannot be decoded throws.
	 */
	public static void createImageThumbnail(Context context, String srcPath, String destPath, int maxSide,
			int quality) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		if (longer <= 0) {
			throw new IOException("无法读取图片：" + srcPath);
		}
		// 先按2的幂缩小解码，再精确缩放
		int sample = 1;
		while (longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + srcPath);
		}
		float scale = maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
