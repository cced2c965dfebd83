/*
 * A ListView whose touch handling drives a pull-down header and a load-more footer, both added in
 * init as non-selectable rows. onTouchEvent tracks the finger's raw Y between events: at the top
 * of the list it feeds the movement to the header, at the bottom an upward pull arms the footer,
 * and on release it asks the header whether to refresh and starts any armed load. The host hears
 * of both through IXListViewListener and must call stopRefresh or stopLoadMore to end them.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh (a header above the first row) and load-more (a footer after
 * the last row, tapped or pulled up). The header is row 0 of the list.
 */
public class XListView extends ListView {
	/**
	 * -1 marks no gesture in progress; it is reset on release and refilled from the next event
	 * seen.
	 */
	private float lastY = -1;
	private XListViewHeader header;
	private XListViewFooter footer;
	private boolean enablePullLoad;
	private boolean loading;
	private IXListViewListener listener;
	private OnScrollStatusChange onScrollStatusChange;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new XListViewHeader(context);
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.hide();
		footer.content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setPullRefreshEnable(enable);
	}

	/** Allows loading more; the footer shows only once showFooter says there is more to load. */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footer.setState(XListViewFooter.STATE_NORMAL);
		if (!enable) {
			footer.hide();
		}
	}

	public void hideFooter() {
		footer.hide();
	}

	public void showFooter() {
		if (enablePullLoad) {
			footer.show();
		}
	}

	public void stopRefresh() {
		header.stopRefresh();
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setOnScrollStatusChange(OnScrollStatusChange onScrollStatusChange) {
		this.onScrollStatusChange = onScrollStatusChange;
	}

	private void startLoadMore() {
		// The loading flag blocks a second onLoadMore until stopLoadMore runs, so taps and pulls
		// during a load do nothing.
		if (enablePullLoad && footer.isShowing() && !loading) {
			loading = true;
			footer.setState(XListViewFooter.STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore(this);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch, whether a row takes it or not, goes to the host first.
		if (onScrollStatusChange != null) {
			onScrollStatusChange.onMove(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN went elsewhere still gets a starting point here, so its first MOVE
		// has a delta of zero instead of a jump measured from -1.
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
			// setSelection(0) keeps the list pinned at its top while the header grows, so the pull
			// enlarges the header instead of scrolling the rows.
			if (getFirstVisiblePosition() == 0 && header.pull(deltaY)) {
				setSelection(0);
			} else if (deltaY < 0 && !loading && enablePullLoad && footer.isShowing()
					&& getLastVisiblePosition() == getCount() - 1) {
				footer.setState(XListViewFooter.STATE_READY);
			}
			break;
		default:
			// Any action other than DOWN or MOVE, such as UP or CANCEL, ends the gesture.
			lastY = -1;
			if (header.release() && listener != null) {
				listener.onRefresh(this);
			}
			// A footer armed by an upward pull loads on release; it goes back to NORMAL first, so
			// the LOADING state set by startLoadMore is the one left showing.
			if (footer.getState() == XListViewFooter.STATE_READY) {
				footer.setState(XListViewFooter.STATE_NORMAL);
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh(XListView listView);

		public void onLoadMore(XListView listView);
	}

	/** Told of every touch on the list (down, move, up). */
	public interface OnScrollStatusChange {
		public void onMove(MotionEvent ev);
	}
}
