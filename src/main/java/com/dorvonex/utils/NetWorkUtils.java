/*
 * Checks connectivity through the system ConnectivityManager; the Tips variant reuses that check
 * and, when it fails, shows the network_unconnected string as a toast.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvonex.R;

/**
 * Whether the device has a network connection.
 */
public class NetWorkUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	/** The same, showing the "no network" toast when there is none. */
	public static boolean isNetWorkConnectedTips(Context context) {
		if (isNetworkConnected(context)) {
			return true;
		}
		ToastUtils.defaultToastShow(context.getString(R.string.network_unconnected), context);
		return false;
	}
}
