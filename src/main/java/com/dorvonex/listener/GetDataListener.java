package com.dorvonex.listener;

/**
 * 获取数据的监听器
 * 
 *
 */
public interface GetDataListener {
	//获取数据
	void getData();
	/**
	 * 成功响应
	 */
	void onSuccess(Object object);
	/**
	 * 请求失败
	 */
	void onError(Object object);
}
