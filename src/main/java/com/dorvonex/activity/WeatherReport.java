/*
 * Shows a weather forecast for the user's city in a pull-to-refresh list. refresh uses the city
 * cached on the application if there is one; otherwise it starts a location lookup, and
 * MyLocationListener stores the city and address it finds on the application before posting
 * GET_WEATHER_DATA. The handler then checks the network, asks a new WeatherApi for the city's data
 * and, when a list of Weather arrives, rebuilds the adapter from its first entry. The dialog field
 * holds whichever progress dialog is currently up, and each handled message closes it.
 */
package com.dorvonex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorvonex.R;
import com.dorvonex.adapter.WeatherAdapter;
import com.dorvonex.api.WeatherApi;
import com.dorvonex.bean.Weather;
import com.dorvonex.bean.WeatherData;
import com.dorvonex.fragment.dialog.ConformDialogUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.List;

public class WeatherReport extends BaseFragmentActivity implements
		XListView.IXListViewListener {

	private WeatherAdapter adapter;
	private BaseHeader baseHeader;
	private XListView listView;
	/**
	 * Message code that triggers a weather request; the handler also treats code 2 as an error
	 * text and code 3 as a list of Weather.
	 */
	private final int GET_WEATHER_DATA = 1;
	private String city;
	private MyLocationListener mLocationListener;
	private Weather weather;
	private WeatherData weatherData;
	private WeatherApi weatherApi = null;
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.weather_report);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);
		initTopBar();
		initViews();
		refresh();
	}

	/**
	 * A new adapter is built for each result rather than updating an existing one, and the pull
	 * indicators are stopped here once data is shown.
	 */
	private void updateViews() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		adapter = new WeatherAdapter(this, weather);
		listView.setAdapter(adapter);
		onComplete(listView);
	}

	private void initTopBar() {
		this.baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		this.baseHeader.setMiddleLabel("小橘天气助手");
		this.baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.hideFooter();
		listView.setXListViewListener(this);
	}

	/**
	 * The listener is created once and reused by later refreshes.
	 */
	private void refresh() {
		if (mLocationListener == null) {
			mLocationListener = new MyLocationListener();
		}
		this.city = ((MyApplication) getApplication()).getCity();
		if (TextUtils.isEmpty(city)) {
			MyApplication application = (MyApplication) getApplication();
			// This dialog stays up until the handler gets the next message.
			dialog = DialogUtils.getCustomDialog("正在获取地理位置……", WeatherReport.this);
			application.startLocation(mLocationListener);
		} else {
			handler.sendEmptyMessage(GET_WEATHER_DATA);
		}
	}

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
	}

	@Override
	public void onLoadMore(XListView xListView) {
		onComplete(xListView);
	}

	private void onComplete(XListView xListView) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The location dialog is closed before the loading one replaces it.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 2:// 出错，如城市没有天气信息
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				onComplete(listView);
				break;
			case GET_WEATHER_DATA:
				// With no connection nothing is requested; only the pull indicators are reset.
				if (!NetWorkUtils.isNetworkConnected(WeatherReport.this)) {// 无网络时不处理
					onComplete(listView);
					break;
				}
				// city is the field filled by refresh or by the location callback, and a new
				// WeatherApi is made each time so that it uses the current city.
				if (!TextUtils.isEmpty(city)) {// 已经获取到地址则直接显示过程对话框
					weatherApi = new WeatherApi(handler,
							(MyApplication) getApplication(), city);
					dialog = DialogUtils.getCustomDialog("加载中……",
							WeatherReport.this);
					weatherApi.getData();
				} else {// 还没获取到就提示去获取地址
					onComplete(listView);
					ConformDialogUtils confirmDialog = ConformDialogUtils
							.newInstance("地理位置信息获取失败，立即打开GPS", "设置",
									new ConformDialogUtils.DeleteListener() {

										@Override
										public void onDelete() {// 打开系统设置
											Intent intent = new Intent();
											intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											// If no activity handles the location settings screen,
											// the same intent is retried with the general settings
											// action, and a failure of that second attempt is
											// ignored.
											try {
												startActivity(intent);
											} catch (ActivityNotFoundException ex) {
												intent.setAction(android.provider.Settings.ACTION_SETTINGS);
												try {
													startActivity(intent);
												} catch (Exception e) {
												}

											}
										}
									});
					confirmDialog.show(getSupportFragmentManager(), "show");
				}
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				List<Weather> weathers = (List<Weather>) msg.obj;
				// Only the first Weather of the delivered list is displayed.
				weather = weathers.get(0);
				updateViews();
				break;
			}
		};
	};

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {// 获取定位信息
			// city is set before the message is posted so that the handler sees it when it builds
			// the request.
			city = location.getCity();
			handler.sendEmptyMessage(GET_WEATHER_DATA);// 获取天气数据
			MyApplication application = (MyApplication) getApplication();
			application.setCity(city);
			application.stopLocation();//得到地址后定位就可以停止了
			String lbs = location.getAddrStr();
			application.setLbs(lbs);
		}

	}
}
