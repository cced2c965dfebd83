/*
 * Gets one city's forecast, stored copy first: the JSON WeaterDao keeps under today's date is
 * parsed and, if its first entry names the same city, sent at once with no network call. Otherwise
 * it posts message/weather, stores the raw reply JSON through WeaterDao and sends the parsed list.
 */
package com.dorvonex.api;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.bean.Weather;
import com.dorvonex.db.WeaterDao;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.MyApplication;

import java.lang.reflect.Type;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * A city's forecast: what 3 with a List of Weather (never what 1, the screen's own request code).
 * The day's forecast is kept through WeaterDao and served from there for the same city.
 */
public class WeatherApi extends BaseApi {
	/**
	 * Built once; the same list type parses both the stored JSON and the network reply.
	 */
	private static final Type TYPE = new TypeToken<List<Weather>>() {
	}.getType();
	private final String city;

	public WeatherApi(Handler handler, MyApplication application, String city) {
		super(handler, application);
		this.city = city;
	}

	public void getData() {
		Map<String, String> cached = WeaterDao.getWeatherData(TimeTools.getTimeYYYYMMDD());
		if (cached != null && cached.get("json") != null) {
			List<Weather> weathers = gson.fromJson(cached.get("json"), TYPE);
			// An empty stored list, or one whose first entry is another city, is not served and
			// falls through to the request below.
			if (weathers.size() != 0 && city.equals(weathers.get(0).getCurrentCity())) {
				send(3, weathers);
				return;
			}
		}
		// A plain map rather than loginParams: this call sends only the city.
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		post("message/weather", params, new Reply() {
			@Override
			public void onData(JsonElement data) {
				List<Weather> weathers = gson.fromJson(data, TYPE);
				WeaterDao.saveWeather(data.toString());
				send(3, weathers);
			}
		});
	}
}
