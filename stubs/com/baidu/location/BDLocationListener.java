package com.baidu.location;

/** Stand-in for the location service's listener interface (the real SDK cannot be had here). */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
