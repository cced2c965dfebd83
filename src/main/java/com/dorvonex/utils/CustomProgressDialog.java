package com.dorvonex.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorvonex.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String text) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progress_dialog);
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(text);
		setCanceledOnTouchOutside(false);
	}
}
