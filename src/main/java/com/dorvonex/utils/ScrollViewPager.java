/*
 * A ViewPager for browsing pictures that only forwards both constructors and adds no behaviour.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览用的翻页控件
 */
public class ScrollViewPager extends ViewPager {
	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
