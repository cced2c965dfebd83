/*
 * Logs under the tag "dorvonex" only while debugger is true; e logs at debug level.
 */
package com.dorvonex.utils;

import android.util.Log;

public class AppLog {

	public static boolean debugger = false;

	public static void i(String info) {
		if (debugger)
			Log.i("dorvonex", info);
	}

	public static void e(String info) {
		if (debugger)
			Log.d("dorvonex", info);
	}

}
