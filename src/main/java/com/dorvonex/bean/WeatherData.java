/*
 * Read-only day record: every value, the date too, stays the string it arrived as, set by
 * reflection as Gson does.
 */
package com.dorvonex.bean;

/**
 * One day of a forecast (Weather.weather_data).
 */
public class WeatherData {
	private String date;
	private String weather;
	private String wind;
	private String temperature;

	public String getDate() {
		return date;
	}

	public String getWeather() {
		return weather;
	}

	public String getWind() {
		return wind;
	}

	public String getTemperature() {
		return temperature;
	}
}
