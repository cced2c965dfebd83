/*
 * Only adds a package-visible BaseHeader field for subclasses to fill.
 */
package com.dorvonex.activity;

import android.support.v4.app.FragmentActivity;

import com.dorvonex.utils.BaseHeader;

/** 普通页面（发布页、图片查看）的基类，不显示任务条 */
public class BaseFragmentNormalActivity extends FragmentActivity {
	BaseHeader baseHeader;
}
