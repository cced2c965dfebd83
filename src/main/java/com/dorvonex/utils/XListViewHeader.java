/*
 * The pull-down header of a list, whose inner container's layout height is its visible height,
 * starting at 0. pull grows or shrinks that height by the finger's travel divided by 1.8; release
 * either holds it at readyHeight while refreshing or collapses it; stopRefresh collapses it again.
 * The owning list calls these from its touch handling and uses their boolean results to decide
 * whether to pin the list and whether to report a refresh.
 */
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
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** The header moves at this fraction of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	private View container;
	private View content;
	private View arrow;
	private View progressBar;
	private TextView hint;
	private TextView time;
	/** A pull beyond this height refreshes on release. */
	private int readyHeight;
	private boolean enabled = true;
	private boolean refreshing;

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
		readyHeight = DisplayUtil.dip2px(context, 60);
		setState(STATE_NORMAL);
	}

	void setPullRefreshEnable(boolean enable) {
		enabled = enable;
		content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Follows a pull of deltaY at the top of the list; false where the header does not take it. */
	boolean pull(float deltaY) {
		// A pull is refused while disabled or refreshing, and an upward move is refused once the
		// header is closed, so the list scrolls as usual.
		if (!enabled || refreshing || getVisiableHeight() <= 0 && deltaY <= 0) {
			return false;
		}
		// A height of 90 px with a downward move of 36 px gives 90 + 36/1.8 = 110; past
		// readyHeight the hint turns to ready, and upward moves shrink the height down to 0.
		setVisiableHeight((int) (getVisiableHeight() + deltaY / OFFSET_RADIO));
		setState(getVisiableHeight() > readyHeight ? STATE_READY : STATE_NORMAL);
		return true;
	}

	/** The finger is lifted: true where that starts a refresh. */
	boolean release() {
		if (enabled && !refreshing && getVisiableHeight() > readyHeight) {
			refreshing = true;
			setState(STATE_REFRESHING);
			setVisiableHeight(readyHeight);
			return true;
		}
		// While a refresh runs, the header keeps its readyHeight instead of collapsing.
		if (!refreshing) {
			setVisiableHeight(0);
		}
		return false;
	}

	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setState(STATE_NORMAL);
			setVisiableHeight(0);
		}
	}

	private void setState(int state) {
		arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		hint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights are clamped to 0, so an upward pull closes the header exactly and never
		// inverts it.
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	private int getVisiableHeight() {
		return container.getLayoutParams().height;
	}

	public void setTime(String text) {
		time.setText(text);
	}
}
