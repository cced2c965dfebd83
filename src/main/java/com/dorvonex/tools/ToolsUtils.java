package com.dorvonex.tools;

import android.content.Context;
import android.os.Build;

public class ToolsUtils {
	/** 设备信息，如 "Xiaomi_MI 4LTE_4.4.4" */
	public static String getDevInfo(Context context) {
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
	}
}
