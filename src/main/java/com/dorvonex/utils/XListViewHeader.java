package com.dorvonex.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;

/**
 * The pull-down header of XListView and IXexpandableListView: its visible height follows the pull;
 * the hint tells whether a release refreshes.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private View container;
	private View content;
	private View arrow;
	private View progressBar;
	private TextView hint;
	private TextView time;

	public XListViewHeader(Context context) {
		super(context);
		container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		content = container.findViewById(R.id.xlistview_header_content);
		arrow = container.findViewById(R.id.xlistview_header_arrow);
		progressBar = container.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) container.findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		hint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return container.getLayoutParams().height;
	}

	public void setContentVisible(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTime(String text) {
		time.setText(text);
	}
}
