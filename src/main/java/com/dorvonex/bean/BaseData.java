/*
 * Tags a serializable object with an int dataType that names which kind of entry it is. The
 * constants define ten kinds, several in pairs such as TYPE_TOPIC and TYPE_TOPIC_FORM.
 */
package com.dorvonex.bean;

import java.io.Serializable;

public class BaseData implements Serializable {
	private static final long serialVersionUID = -2127474932513113165L;

	public static final int TYPE_TOPIC_FORM = 1;

	public static final int TYPE_REPLY_FORM = 2;

	public static final int TYPE_TOPIC = 3;

	public static final int TYPE_SCHOOL_NOTICE = 4;

	public static final int TYPE_SCHOOL_NOTICE_FORM = 5;

	public static final int TYPE_CLASS_DYNAMIC = 6;

	public static final int TYPE_CLASS_DYNAMIC_FORM = 7;

	public static final int TYPE_REPLY = 8;

    public static final int TYPE_GROW_UP_DOC = 9;

    public static final int TYPE_GROW_UP_DOC_FORM = 10;
    
    /**
     * 数据类型
     */
	private int dataType;

	/**
	 * Any int is accepted; BaseTaskObject passes 0 for types it does not map, and 0 matches none
	 * of the constants.
	 */
	public BaseData(int dataType) {
		super();
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

}
