/*
 * Shows one kindergarten notice whose id comes from the "id" extra (0 if missing). SchoolNoticeApi
 * loads it and replies to the handler. There the title, a line of time, category and read count,
 * the body and any photos are filled in; any other message shows its text as a toast.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.api.SchoolNoticeApi;
import com.dorvonex.bean.SchoolNotice;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;

/** 园所公告详情 ("id") */
public class SchoolNoticeDetail extends BaseActivity {

	/**
	 * what 4 carries the SchoolNotice; every other value is treated as an error whose text is in
	 * obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				SchoolNotice notice = (SchoolNotice) msg.obj;
				((TextView) findViewById(R.id.title)).setText(notice.getTitle());
				((TextView) findViewById(R.id.dt)).setText(TimeTools.getSchoolNoticeTime(notice.getDt()) + "  "
						+ notice.getCatename() + "  阅读 " + notice.getReadamount());
				((TextView) findViewById(R.id.content)).setText(notice.getContent());
				// Notices without photos leave the picture container untouched.
				if (notice.getPhotolist() != null) {
					UIUntils.displayImages(getApplication(), (LinearLayout) findViewById(R.id.picContainer),
							notice.getPhotolist(), false);
				}
			} else {
				ToastUtils.defaultToastShow(msg.obj.toString(), SchoolNoticeDetail.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kindergarten_notice_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		BaseHeader baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("公告详情");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});
		new SchoolNoticeApi(handler, getApplication()).getNotice(getIntent().getIntExtra("id", 0));
	}
}
