package com.baidu.location;

/** Stand-in for the location service's fix (the real SDK cannot be had here): a city and an address. */
public class BDLocation {
	/**
	 * Baidu's real fix also has coordinates.
	 */
	private final String city;
	private final String addrStr;

	public BDLocation(String city, String addrStr) {
		this.city = city;
		this.addrStr = addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
