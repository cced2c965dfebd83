package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's client (the real SDK cannot be had here). It keeps the action and
 * extra names a receiver reads; there is no push server, so nothing is ever delivered by itself: a
 * test or the host sends these broadcasts to the app's receiver.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static String registrationId;

	public static void setDebugMode(boolean debug) {
	}

	/** Registers this device: it gets an id of its own, kept for the life of the process. */
	public static void init(Context context) {
		// Only makes a random id in process; JPush's real init registers with its servers, and the
		// id arrives later with a REGISTRATION broadcast this stub never sends.
		if (registrationId == null) {
			registrationId = Long.toHexString(Double.doubleToLongBits(Math.random()));
		}
	}

	public static String getRegistrationID(Context context) {
		return registrationId == null ? "" : registrationId;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
