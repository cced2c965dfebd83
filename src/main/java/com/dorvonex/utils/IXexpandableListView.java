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
	private float lastY = -1;
	private XListViewHeader header;
	private XListViewFooter footer;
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
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setPullRefreshEnable(enable);
	}

	public void hideFooter() {
		footer.hide();
	}

	public void stopRefresh() {
		header.stopRefresh();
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
			if (getFirstVisiblePosition() == 0 && header.pull(deltaY)) {
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (header.release() && listener != null) {
				listener.onRefresh(this);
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
