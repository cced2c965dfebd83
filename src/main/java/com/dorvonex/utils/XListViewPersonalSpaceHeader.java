/*
 * Builds a resizable header view from the personal space layout: a full-width container, 250dp
 * tall at first, holding a circular progress image. Its height is set through setVisiableHeight
 * and read back from layout, and stopCircleProcess passes the image to
 * CircleAnimation.stopRotateAnmiation.
 */
package com.dorvonex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvonex.R;
import com.dorvonex.animation.CircleAnimation;

public class XListViewPersonalSpaceHeader extends LinearLayout {

	private RelativeLayout mContainer;
	private ImageView circleProgress;
	private Context context;

	public XListViewPersonalSpaceHeader(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public XListViewPersonalSpaceHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView(context);
	}
	
	private void initView(Context context) {
		// 圆形加载动画设置
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 250));
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.personal_space_headerview, null);
		// Bottom gravity keeps the progress image near the lower edge while the header is made
		// shorter.
		mContainer.setGravity(Gravity.BOTTOM);
		circleProgress = (ImageView) mContainer.findViewById(R.id.circleprogress);
		addView(mContainer, lp);
	}
	
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = DisplayUtil.dip2px(context, 0);
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag a value just set until the next layout pass.
		return mContainer.getHeight();
	}
	
	public void stopCircleProcess(){
		CircleAnimation.stopRotateAnmiation(circleProgress);
	}

}
