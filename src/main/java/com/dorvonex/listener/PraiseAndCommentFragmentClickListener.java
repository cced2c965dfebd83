package com.dorvonex.listener;

/**
 * 点赞和评论fragment的按钮点击监听器
 * 
 *
 */
public interface PraiseAndCommentFragmentClickListener {
	/**
	 * 点赞点击监听事件
	 */
	void onPraiseBtnClick();
	/**
	 * 评论点击监听事件
	 */
	void onCommentBtnClick();
}
