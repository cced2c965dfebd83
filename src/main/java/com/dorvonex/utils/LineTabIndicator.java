package com.dorvonex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;

/**
 * A row of tabs, one per page of a ViewPager (titles from the adapter's getPageTitle), with a line
 * under the current one. A tap selects the page. It listens to the pager itself and passes the
 * pager's events on to the listener it is given.
 */
public class LineTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPosition;
	private float offset;
	private boolean enableDivider;
	private final Paint paint = new Paint();

	public LineTabIndicator(Context context) {
		this(context, null);
	}

	public LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	/** The page shown first; set before setViewPager. */
	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.setCurrentItem(currentPosition, false);
		updateTabs();
	}

	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}

	public void setEnableDivider(boolean enableDivider) {
		this.enableDivider = enableDivider;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void updateTabs() {
		int selected = getResources().getColor(R.color.topic_indicator);
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == currentPosition ? selected : getResources().getColor(R.color.gray));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		float width = (float) getWidth() / getChildCount();
		float line = DisplayUtil.dip2px(getContext(), 3);
		if (enableDivider) {
			paint.setColor(getResources().getColor(R.color.topic_divider_border_bg));
			for (int i = 1; i < getChildCount(); i++) {
				canvas.drawRect(width * i, getHeight() / 4, width * i + 1, getHeight() * 3 / 4, paint);
			}
		}
		paint.setColor(getResources().getColor(R.color.topic_indicator));
		float left = width * (currentPosition + offset);
		canvas.drawRect(left, getHeight() - line, left + width, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		offset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		offset = 0;
		updateTabs();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			currentPosition = viewPager.getCurrentItem();
			offset = 0;
			updateTabs();
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
