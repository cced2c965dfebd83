/*
 * Reports a topic. The topic id and title come from the intent. The user picks a reason from a
 * fixed list and can add a description. Submitting sends id, reason text and description through
 * ReportApi. The handler closes the screen on success, or shows the server's error text.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.api.ReportApi;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ToastUtils;

/** 举报话题 */
public class Report extends BaseFragmentActivity {
	/**
	 * Displayed in this order by the spinner; the chosen string itself is sent as the report type.
	 */
	private static final String[] TYPES = { "垃圾广告", "色情低俗", "人身攻击", "虚假信息", "其他" };
	/**
	 * Topic id from the "id" extra, 0 when absent.
	 */
	private int id;
	private Spinner reportType;
	private EditText reportContent;
	private CustomProgressDialog dialog;

	/**
	 * what 1 is a successful report and finishes the screen; what 2 carries an error text. The
	 * dialog created by the submit click is dismissed either way.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				ToastUtils.defaultToastShow("举报成功，我们会尽快处理", getApplication());
				finish();
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.report);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("举报");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});

		id = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		reportType = (Spinner) findViewById(R.id.report_type);
		// With a non-empty adapter the spinner starts on the first type, so getSelectedItem has a
		// value even if the user never opens it.
		reportType.setAdapter(new ArrayAdapter<String>(this, R.layout.report_spinner_item, TYPES));
		reportContent = (EditText) findViewById(R.id.reportContent);
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap makes a new dialog and request. The description is trimmed but not
				// checked, so an empty one is sent as an empty string.
				dialog = DialogUtils.getCustomDialog("提交中……", Report.this);
				new ReportApi(handler, getApplication(), id, (String) reportType.getSelectedItem(), reportContent
						.getText().toString().trim()).getData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
