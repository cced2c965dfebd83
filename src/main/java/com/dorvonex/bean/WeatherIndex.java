/*
 * Read-only index record whose three strings are set by reflection, as Gson does, under these
 * field names.
 */
package com.dorvonex.bean;

/**
 * A living index of a forecast (Weather.index): its name, its rating and the advice.
 */
public class WeatherIndex {
	private String title;
	private String zs;
	private String des;

	public String getTitle() {
		return title;
	}

	public String getZs() {
		return zs;
	}

	public String getDes() {
		return des;
	}
}
