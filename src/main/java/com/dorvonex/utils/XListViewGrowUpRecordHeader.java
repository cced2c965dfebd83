/*
 * Builds a resizable header view from the grow-up record layout: a container with a circular
 * progress image, full width and 250dp tall at first. Callers grow or shrink it through
 * setVisiableHeight, read its current laid-out height, and hand the progress image to
 * CircleAnimation.stopRotateAnmiation through stopCircleProcess.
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

/**
 * XListView的头部的View设置
 */
public class XListViewGrowUpRecordHeader extends LinearLayout {
	//容器控件
	private RelativeLayout mContainer;
	//圆型的进度条
	private ImageView circleProgress;
	//上下文参数
	private Context context;

	//初始化view
	public XListViewGrowUpRecordHeader(Context context) {
		super(context);
		// Stored before initView because setVisiableHeight later needs it for the dip conversion.
		this.context = context;
		initView(context);
	}

	//初始化view
	public XListViewGrowUpRecordHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView(context);
	}
	
	/**
	 * 设置头部View的初始化参数
	 * @param context
	 */
	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 250));
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.grow_up_record_headerview, null);
		// Bottom gravity keeps the content anchored to the lower edge as the height shrinks.
		mContainer.setGravity(Gravity.BOTTOM);
		circleProgress = (ImageView) mContainer.findViewById(R.id.circleprogress);
		addView(mContainer, lp);
	}
	
	/**
	 * 控制头部View的显示和隐藏
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are replaced by the pixel size DisplayUtil gives for 0 dip.
		if (height < 0)
			height = DisplayUtil.dip2px(context, 0);
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	/**
	 * 获取头部View的高度参数
	 * @return 高度
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}
	
	/**
	 * 停止加载动画
	 */
	public void stopCircleProcess(){
		CircleAnimation.stopRotateAnmiation(circleProgress);
	}

}
