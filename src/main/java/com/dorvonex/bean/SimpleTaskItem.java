/*
 * Upload task whose whole request is one stored parameter string plus the task type.
 */
package com.dorvonex.bean;

/**
 * A one-call task such as an avatar or banner change (types 12, 14, 17, 18, 25, 26). params is
 * the Gson form of the call's parameter map.
 */
public class SimpleTaskItem extends BaseTaskObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Decoded by TaskHandlerController into a Map<String, String> and merged into picture/change;
	 * accountid and type are put after it, so those keys stored here are overwritten.
	 */
	private String params;

	public SimpleTaskItem(int id, int status, int type, String tips, String params) {
		super(id, status, type, tips);
		this.params = params;
	}

	public String getParams() {
		return params;
	}
}
