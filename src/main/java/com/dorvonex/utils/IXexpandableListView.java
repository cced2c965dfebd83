package com.dorvonex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with the pull-down refresh of XListView. Its footer is only ever hidden by
 * its one user, so it offers no load-more pull.
 */
public class IXexpandableListView extends ExpandableListView {
	private static final float OFFSET_RADIO = 1.8f;

	private float lastY = -1;
	private XListViewHeader header;
	private XListViewFooter footer;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean refreshing;
	private IXListViewListener listener;

	public IXexpandableListView(Context context) {
		super(context);
		init(context);
	}

	public IXexpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new XListViewHeader(context);
		header.setState(XListViewHeader.STATE_NORMAL);
		headerHeight = DisplayUtil.dip2px(context, 60);
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.setState(XListViewFooter.STATE_NORMAL);
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		header.setContentVisible(enable);
	}

	public void hideFooter() {
		footer.hide();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListViewHeader.STATE_NORMAL);
			header.setVisiableHeight(0);
		}
	}

	public void stopLoadMore() {
		footer.setState(XListViewFooter.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				header.setVisiableHeight((int) (header.getVisiableHeight() + deltaY / OFFSET_RADIO));
				header.setState(header.getVisiableHeight() > headerHeight ? XListViewHeader.STATE_READY
						: XListViewHeader.STATE_NORMAL);
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (enablePullRefresh && !refreshing && header.getVisiableHeight() > headerHeight) {
				refreshing = true;
				header.setState(XListViewHeader.STATE_REFRESHING);
				header.setVisiableHeight(headerHeight);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (!refreshing) {
				header.setVisiableHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh(IXexpandableListView listView);

		public void onLoadMore(IXexpandableListView listView);
	}
}
