package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location service's client (the real SDK and its servers cannot be had here).
 * The device's position is a setting: the system properties "dorvonex.location.city" and
 * "dorvonex.location.address". start() reports that fix to every registered listener on the main
 * thread, with no address unless the option asks for one; with no city set the fix has none.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Posts one fix built from system properties, once; Baidu's client locates through its service
	 * and repeats at the scan span when that is 1000 ms or more.
	 */
	public void start() {
		started = true;
		final String city = System.getProperty("dorvonex.location.city");
		final String address = option.needAddress ? System.getProperty("dorvonex.location.address") : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(city, address);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
