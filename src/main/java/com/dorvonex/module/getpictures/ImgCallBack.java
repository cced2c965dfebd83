/*
 * Callback that hands over a Bitmap together with its target ImageView.
 */
package com.dorvonex.module.getpictures;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把imageview与Bitmap 连接一起的接口类
 * 
 *
 */
public interface ImgCallBack {
	  void resultImgCall(ImageView imageView, Bitmap bitmap);
}
