/*
 * Edits the kid's name and birth date. The fields start from the "kidinfo" redirect param or from
 * empty values, the date picker writes its choice into the birthdate text, and the header's right
 * button saves. save checks the fields and sends them through EditKidInfoApi, whose reply comes
 * back on handler. A reply with what 1 returns the new KidInfo to the caller as the "kidinfo"
 * result extra and closes the screen; what 2 shows the error text.
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.api.EditKidInfoApi;
import com.dorvonex.bean.KidInfo;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 修改宝宝信息：名字和生日，保存到服务器后把新的 KidInfo ("kidinfo") 交回成长档案。
 */
public class EditKidInfo extends BaseFragmentActivity {
	private KidInfo kidInfo;
	private EditText nick;
	private TextView birthdate;
	private DatePicker datePicker;
	/**
	 * Blocks a second request while one is pending; any handler message clears it.
	 */
	private boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit_kidinfo);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_btn);
		kidInfo = (KidInfo) MyApplication.instance.getRedirectParam("kidinfo");
		if (kidInfo == null) {
			// Placeholder with no name or date, so the fields start empty and the picker starts on
			// the current date.
			kidInfo = new KidInfo(0, "", null, null, "");
		}
		initTopBar();
		initViews();
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("宝宝信息");
		baseHeader.setRightBtnText("保 存");
		baseHeader.setAllowShow(false);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {
				save();
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void initViews() {
		nick = (EditText) findViewById(R.id.nick);
		birthdate = (TextView) findViewById(R.id.birthdate);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		nick.setText(kidInfo.getKidname());
		birthdate.setText(kidInfo.getKidbirthdate());

		Calendar calendar = Calendar.getInstance();
		String date = kidInfo.getKidbirthdate();
		// Only text that starts in a yyyy-m-d shape is parsed; anything else leaves the picker on
		// the current date. For example, "2019-03-07 00:00" is cut to "2019-03-07" and gives year
		// 2019, month index 2, day 7.
		if (date != null && date.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
			String[] parts = date.substring(0, 10).trim().split("-");
			// Calendar months count from 0, hence the minus one.
			calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		}
		// Birth dates after the current time cannot be picked.
		datePicker.setMaxDate(System.currentTimeMillis());
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is 0-based and padded on output, so year 2019, monthOfYear
						// 2, day 7 becomes "2019-03-07".
						birthdate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
					}
				});

		// 点击生日一栏显示或收起日期选择
		findViewById(R.id.modifyBirthdate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePicker.setVisibility(datePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void save() {
		String name = nick.getText().toString().trim();
		String date = birthdate.getText().toString();
		// Checks run in order: name, then date, then a pending save; only the first failure is
		// shown.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.defaultToastShow("宝宝名字不能为空！", getApplication());
		} else if (TextUtils.isEmpty(date)) {
			ToastUtils.defaultToastShow("请选择宝宝生日！", getApplication());
		} else if (saving) {
			ToastUtils.defaultToastShow("保存中……", getApplication());
		} else {
			saving = true;
			// The reply arrives on handler as what 1 or 2.
			new EditKidInfoApi(handler, getApplication(), name, date).getData();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			saving = false;
			if (msg.what == 1) {
				Intent data = new Intent();
				data.putExtra("kidinfo", (KidInfo) msg.obj);
				// The caller gets the KidInfo from the server reply, not the edited field values.
				setResult(RESULT_OK, data);
				ToastUtils.defaultToastShow("保存成功", getApplication());
				finish();
			} else if (msg.what == 2) {
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued replies so none run against a finished screen.
		handler.removeCallbacksAndMessages(null);
	}
}
