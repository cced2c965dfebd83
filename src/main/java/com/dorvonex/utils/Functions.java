package com.dorvonex.utils;

import android.content.Context;

import com.dorvonex.sharedpreferences.SharedPreferencesUtils;

public class Functions {
	/**
	 * 保存推送注册id，SharedPreferencesUtils.getJpushRegisterID读取
	 */
	public static void saveRegisterId(Context context, String regId) {
		SharedPreferencesUtils.getUserEditor(context).putString(SharedPreferencesUtils.SP_REGISTERID, regId).commit();
	}
}
