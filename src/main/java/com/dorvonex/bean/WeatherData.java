package com.dorvonex.bean;

/**
 * One day of a forecast (Weather.weather_data).
 */
public class WeatherData {
	private String date;
	private String weather;
	private String wind;
	private String temperature;

	public WeatherData(String date, String weather, String wind, String temperature) {
		this.date = date;
		this.weather = weather;
		this.wind = wind;
		this.temperature = temperature;
	}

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
