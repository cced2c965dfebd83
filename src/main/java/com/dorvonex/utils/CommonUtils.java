package com.dorvonex.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class CommonUtils {
	/**
	 * 消息摘要：通知栏显示的文字
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		return message.getText();
	}
}
