/*
 * Groups one weather report: the city name, a PM2.5 value kept as text, a list of index entries
 * and a list of day entries. All accessors are final, so a subclass cannot change how fields are
 * read or written. The constructor stores all four values as given.
 */
package com.dorvonex.bean;

import java.util.List;

public class Weather {
	private String currentCity;
	private String pm25;
	private List<WeatherIndex> index;
	/**
	 * The underscore name carries through to its accessor names, getWeather_data and
	 * setWeather_data.
	 */
	private List<WeatherData> weather_data;
	
	
	
	public final String getCurrentCity() {
		return currentCity;
	}



	public final void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}



	public final String getPm25() {
		return pm25;
	}



	public final void setPm25(String pm25) {
		this.pm25 = pm25;
	}



	public final List<WeatherIndex> getIndex() {
		return index;
	}



	public final void setIndex(List<WeatherIndex> index) {
		this.index = index;
	}



	public final List<WeatherData> getWeather_data() {
		return weather_data;
	}



	public final void setWeather_data(List<WeatherData> weather_data) {
		this.weather_data = weather_data;
	}



	/**
	 * No null checks: the lists are stored by reference, so changes the caller makes to them
	 * remain visible here.
	 */
	public Weather(String currentCity, String pm25, List<WeatherIndex> index, List<WeatherData> weather_data){
		this.currentCity = currentCity;
		this.pm25 = pm25;
		this.index = index;
		this.weather_data = weather_data;
	}
}
