/*
 * Extends BaseData with a task's id, status, type and tips, and derives the inherited dataType
 * from the type when the object is constructed. Its TYPE_ constants are numbered separately from
 * BaseData's: TYPE_CLASS_DYNAMIC is 1 here but 6 there, and because the field here hides the
 * parent one, unqualified uses inside this class mean the task numbering. getDataType translates
 * from one numbering to the other. The four instance fields carry Gson's @Expose, and the
 * inherited dataType does not.
 */
package com.dorvonex.bean;

import com.google.gson.annotations.Expose;

public class BaseTaskObject extends BaseData {
	private static final long serialVersionUID = 7149413362511862508L;

	/**
	 * 班级动态
	 */
	public static final int TYPE_CLASS_DYNAMIC = 1;
	/**
	 * 班级动态评论
	 */
	public static final int TYPE_CLASS_COMMENT = 2;
	/**
	 * 话题评论
	 */
	public static final int TYPE_TOPIC_COMMENT = 3;
	/**
	 * 发布话题
	 */
	public static final int TYPE_PUBLISH_TOPIC = 8;
	/**
	 * 回复话题
	 */
	public static final int TYPE_PUBLISH_REPLY = 9;

	/**
	 * 发布成长档案
	 */
	public static final int TYPE_PUBLISH_GROW_UP_DOC = 24;
	/**
	 * 发布活动话题
	 */
	public static final int TYPE_PUBLISH_ACTIVITY_TOPIC = 22;
	/**
	 * 校本通知
	 */
	public static final int TYPE_SCHOOL_NOTICE = 6;
	/**
	 * 个人封面
	 */
	public static final int TYPE_PERSONAL_SPCE_BANNER = 18;
	/**
	 * 个人头像
	 */
	public static final int TYPE_PERSONAL_SPACE_AVATAR = 17;
	/**
	 * 修改班圈封面
	 */
	public static final int TYPE_UPDATE_CLASS_BANNER = 12;
	/**
	 * 修改班圈头像
	 */
	public static final int TYPE_UPDATE_CLASS_AVATAR = 14;
	/**
	 * 修改成长档案封面
	 */
	public static final int TYPE_GROW_UP_DOC_MODIFY_BANNER = 26;
	/**
	 * 修改成长档案头像
	 */
	public static final int TYPE_GROW_UP_DOC_MODIFY_AVATAR = 25;
	/**
	 * 消息ID
	 */
	@Expose
	protected int id;
	/**
	 * 发送状态
	 */
	@Expose
	protected int status;
	/**
	 * 发送类型
	 */
	@Expose
	protected int type;
	/**
	 * 发送提示语
	 */
	@Expose
	protected String tips;

	/**
	 * The helper is static because it must run inside the super call, before any field is set.
	 * dataType is fixed at this point; a later setType does not recompute it.
	 */
	public BaseTaskObject(int id, int status, int type, String tips) {
		super(getDataType(type));
		this.id = id;
		this.status = status;
		this.type = type;
		this.tips = tips;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Translates a task type into a BaseData kind. For example, 8 (TYPE_PUBLISH_TOPIC) and 22
	 * (TYPE_PUBLISH_ACTIVITY_TOPIC) both give 1 (TYPE_TOPIC_FORM), and 24 gives 10. Types with no
	 * case, such as 2, 3, 17 or 26, fall through to default and return 0.
	 */
	public static int getDataType(int type) {
		int dataType = 0;
		switch (type) {
		case TYPE_CLASS_DYNAMIC:
			dataType = BaseData.TYPE_CLASS_DYNAMIC_FORM;
			break;
		case TYPE_PUBLISH_TOPIC:
		case TYPE_PUBLISH_ACTIVITY_TOPIC:
			dataType = BaseData.TYPE_TOPIC_FORM;
			break;
		case TYPE_PUBLISH_REPLY:
			dataType = BaseData.TYPE_REPLY_FORM;
			break;
		case TYPE_SCHOOL_NOTICE:
			dataType = BaseData.TYPE_SCHOOL_NOTICE_FORM;
			break;
		case TYPE_PUBLISH_GROW_UP_DOC:
			dataType = BaseData.TYPE_GROW_UP_DOC_FORM;
			break;

		default:
			break;
		}
		return dataType;
	}
}
