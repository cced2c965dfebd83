package com.dorvonex.utils;

import android.content.Context;

/**
 * Converts between dip and pixels at the screen's density.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDip(Context context, float dip) {
		return dip2px(context, dip);
	}
}
