/*
 * Holds one row of a message list: id, title, subtitle, picture string, date string, the ints msg
 * and msg2, sound and show flags, a type code and a URL. The int constants name type codes, but
 * setType and the constructor accept any int without checking it against them.
 */
package com.dorvonex.bean;

public class MessageListItem {

	public static final int NORMAL_CLASS = 1;
	public static final int NORMAL_KINDERGARTEN = 2;
	public static final int COMBINE_CLASS = 3;
	public static final int ACTIVITY = 4;
	public static final int SYS_NOTIFICATION = 5;
	public static final int DYNAMIC_LINK = 6;
	public static final int IM_MESSAGE = 7; // 聊天
	/**
	 * Codes run from 1 to 7 and then jump to 10 for weather, so a type of 8 or 9 matches none of
	 * these constants.
	 */
	public static final int WEATHER = 10; // 天气

	private int id;
	private String title;
	private String subtitle;
	private String pic;
	private String dt;
	private int msg;
	private int msg2;
	private boolean sound;
	private int type;
	private String url;
	private boolean show;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public int getMsg2() {
		return msg2;
	}

	public void setMsg2(int msg2) {
		this.msg2 = msg2;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The constructor sits after the accessors and takes its arguments in field order; the
	 * explicit super() call only reaches Object's constructor.
	 */
	public MessageListItem(int id, String title, String subtitle, String pic,
			String dt, int msg, int msg2, boolean sound, int type, String url,boolean show) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.pic = pic;
		this.dt = dt;
		this.msg = msg;
		this.msg2 = msg2;
		this.sound = sound;
		this.type = type;
		this.url = url;
		this.show = show;
	}

}
