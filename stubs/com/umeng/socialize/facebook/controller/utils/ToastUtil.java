package com.umeng.socialize.facebook.controller.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the share SDK's toast helper: a plain short toast. */
public class ToastUtil {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
