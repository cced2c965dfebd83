/*
 * Shows one activity passed through the app's redirect params under "activity": its logo, name,
 * time span with the joined count, place and description, plus a link into its topic page. The
 * header is set up before the null check, so the title bar works even when the screen closes at
 * once for lack of data.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.bean.TActivity;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;

/**
 * 活动详情：活动的图标、名称、时间、地点、介绍，进入活动话题。
 */
public class ActivityDetail extends BaseFragmentActivity {
	/**
	 * Read once in onCreate; initViews runs only when it is non-null.
	 */
	private TActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_detail);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		activity = (TActivity) MyApplication.instance.getRedirectParam("activity");
		initTopBar();
		if (activity == null) {
			finish();
			return;
		}
		initViews();
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("活动详情");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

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
		// Fills the fields in order. The location row shows a fixed online label when type is 1
		// and the address otherwise. The time row joins the formatted begin and end with the join
		// count.
		ImageLoader.getInstance().displayImage(activity.getLogo(), (ImageView) findViewById(R.id.avatar),
				ImageDisplayOptionsUtils.getRoundOptions(this, 2));
		((TextView) findViewById(R.id.activityTitle)).setText(activity.getName());
		((TextView) findViewById(R.id.detail)).setText(TimeTools.getActivityTime(activity.getBegin()) + "—"
				+ TimeTools.getActivityTime(activity.getEnd()) + "   " + activity.getJoinamount() + "人参加");
		((TextView) findViewById(R.id.location)).setText(activity.getType() == 1 ? "线上活动" : activity.getAddress());
		((TextView) findViewById(R.id.desc)).setText(activity.getDesc());
		findViewById(R.id.activityDiscussPage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the same activity object to the topic page.
				RedirectUtil.redirectToActivityIndex(ActivityDetail.this, activity);
			}
		});
	}
}
