/*
 * Shows at most one weather report, as a single row, and none when weather is null. Each bind
 * rebuilds the forecast lines and the index lines from scratch and syncs the voice switch with the
 * stored setting. Toggling the switch writes the new state straight to WeaterDao.
 */
package com.dorvonex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.bean.Weather;
import com.dorvonex.bean.WeatherData;
import com.dorvonex.bean.WeatherIndex;
import com.dorvonex.db.WeaterDao;

/**
 * 天气预报：一项，城市、PM2.5、逐日预报、生活指数和天气助手的声音开关。
 */
public class WeatherAdapter extends BaseAdapter {
	private Context context;
	private Weather weather;

	public WeatherAdapter(Context context, Weather weather) {
		this.context = context;
		this.weather = weather;
	}

	@Override
	public int getCount() {
		// 0 rows when there is no report, so getView never runs with a null weather.
		return weather == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		// The same object is returned for any position, since there is only one row.
		return weather;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.weather_report_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.contentContainer);
			holder.voiceSwitch = (CheckBox) convertView.findViewById(R.id.voiceSwitch);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.location.setText(weather.getCurrentCity());
		holder.label.setText("PM2.5：" + weather.getPm25());

		// Cleared first because a recycled view still holds the lines from its last bind.
		holder.container.removeAllViews();
		if (weather.getWeather_data() != null) {
			for (WeatherData data : weather.getWeather_data()) {
				// One line per day: date, weather, temperature and wind, separated by two spaces.
				addLine(holder.container, data.getDate() + "  " + data.getWeather() + "  " + data.getTemperature()
						+ "  " + data.getWind());
			}
		}
		holder.contentContainer.removeAllViews();
		if (weather.getIndex() != null) {
			for (WeatherIndex index : weather.getIndex()) {
				// Each index shows its title and zs value, then its description on the next line.
				addLine(holder.contentContainer, index.getTitle() + "：" + index.getZs() + "\n" + index.getDes());
			}
		}

		// Detached before setChecked so that loading the stored state does not fire the listener
		// and write it back.
		holder.voiceSwitch.setOnCheckedChangeListener(null);
		holder.voiceSwitch.setChecked(WeaterDao.isSound());
		holder.voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				WeaterDao.switchVoiceStatus(isChecked);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView location;
		TextView label;
		LinearLayout container;
		LinearLayout contentContainer;
		CheckBox voiceSwitch;
	}

	private void addLine(LinearLayout container, String text) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setTextColor(context.getResources().getColor(R.color.topic_list_content));
		// Padding is 6 raw pixels, not density-scaled.
		line.setPadding(0, 6, 0, 6);
		container.addView(line);
	}
}
