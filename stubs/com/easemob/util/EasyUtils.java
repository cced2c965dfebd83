package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Stand-in for the chat SDK's helper (the real SDK cannot be had here). */
public class EasyUtils {
	/** Whether one of this app's processes is in the foreground. */
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
