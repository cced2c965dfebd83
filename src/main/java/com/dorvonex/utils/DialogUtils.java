package com.dorvonex.utils;

import android.content.Context;

public class DialogUtils {

	/**
	 * 显示加载中对话框
	 * 
	 * @param text
	 *            提示文字
	 * @param context
	 * @return 已显示的对话框
	 */
	public static CustomProgressDialog getCustomDialog(String text, Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, text);
		dialog.show();
		return dialog;
	}
}
