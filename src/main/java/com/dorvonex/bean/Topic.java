/*
 * Represents one topic tied to a circle, with author details, counters, viewer flags, photos,
 * replies, a share link and extra activity fields. It extends BaseData with a fixed type tag.
 * Every field is set by one long constructor and, except topictype's getter pair, each has a
 * matching getter and setter. The three int constants carry doc comments naming kinds of topic and
 * a display style, but nothing in this class checks topictype against them.
 */
package com.dorvonex.bean;

import java.util.List;

public class Topic extends BaseData {

	private static final long serialVersionUID = 2915856253844352655L;

	/**
	 * 班群话题
	 */
	public static final int TYPE_CIRCLE_TOPIC = 1;
	/**
	 * 圈子活动话题
	 */
	public static final int TYPE_ACTIVITY_TOPIC = 2;
	/**
	 * 活动预览样式
	 */
	public static final int TYPE_ACTIVITY_DISPLAY = 3;

	private int topicid;
	private int circleid;
	private String circlename;
	private String title;
	private String desc;
	private String content;
	private int accountid;
	private String nick;
	private String avatar;
	/**
	 * fromnow and dt are both plain strings; no relative time is computed from dt here, so the two
	 * can disagree unless the caller keeps them aligned.
	 */
	private String fromnow;
	private String dt;
	private boolean ispick;
	private boolean isrecommend;
	/**
	 * hasphoto is independent of photos; the flag is not derived from the list's size or presence.
	 */
	private boolean hasphoto;
	private boolean isask;
	/**
	 * ispraise/praise and isfavorite/favorite each pair a flag with a count, but each setter
	 * changes only its own field, so toggling a flag does not adjust its count.
	 */
	private boolean ispraise;
	private int praise;
	private int comment;
	private boolean isfavorite;
	private int favorite;
	/**
	 * isself and canmanage are separate flags; the class does not derive either from accountid.
	 */
	private boolean isself;
	private boolean isjoin;
	/**
	 * photos and reply are kept by reference as passed in or set, without copying.
	 */
	private List<PhotoItem> photos;
	private List<TopicReply> reply;
	private boolean canmanage;
	/**
	 * sharlink is stored as given; no link is built from topicid or circleid here.
	 */
	private String sharlink;
	private int topictype;
	/**
	 * circletopicamount is a count carried alongside the topic; it is not computed from any list
	 * held here.
	 */
	private int circletopicamount;
	private String vtitle; // 活动话题标题
	private String levelname; // 用户等级名称
	private int activityid; // 活动ID

	/**
	 * Parameters follow field order except at the end, where levelname comes before vtitle;
	 * swapping those two string arguments still compiles but stores each in the other's field.
	 */
	public Topic(int topicid, int circleid, String circlename, String title,
			String desc, String content, int accountid, String nick,
			String avatar, String fromnow, String dt, boolean ispick,
			boolean isrecommend, boolean hasphoto, boolean isask,
			boolean ispraise, int praise, int comment, boolean isfavorite,
			int favorite, boolean isself, boolean isjoin,
			List<PhotoItem> photos, List<TopicReply> reply, boolean canmanage,
			String sharlink, int topictype, int circletopicamount,
			String levelname, String vtitle, int activityid) {
		// TYPE_TOPIC is fixed here, so the data type of a Topic cannot be chosen by the caller.
		super(TYPE_TOPIC);
		this.topicid = topicid;
		this.circleid = circleid;
		this.circlename = circlename;
		this.title = title;
		this.desc = desc;
		this.content = content;
		this.accountid = accountid;
		this.nick = nick;
		this.avatar = avatar;
		this.fromnow = fromnow;
		this.dt = dt;
		this.ispick = ispick;
		this.isrecommend = isrecommend;
		this.hasphoto = hasphoto;
		this.isask = isask;
		this.ispraise = ispraise;
		this.praise = praise;
		this.comment = comment;
		this.isfavorite = isfavorite;
		this.favorite = favorite;
		this.isself = isself;
		this.isjoin = isjoin;
		this.photos = photos;
		this.reply = reply;
		this.canmanage = canmanage;
		this.sharlink = sharlink;
		this.topictype = topictype;
		this.circletopicamount = circletopicamount;
		this.vtitle = vtitle;
		this.levelname = levelname;
		this.activityid = activityid;
	}

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	public int getCircletopicamount() {
		return circletopicamount;
	}

	public void setCircletopicamount(int circletopicamount) {
		this.circletopicamount = circletopicamount;
	}

	/**
	 * getTopictype has no setter beside it; setTopictype sits with isTopictype near the end of the
	 * class.
	 */
	public int getTopictype() {
		return topictype;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public int getCircleid() {
		return circleid;
	}

	public void setCircleid(int circleid) {
		this.circleid = circleid;
	}

	public String getCirclename() {
		return circlename;
	}

	public void setCirclename(String circlename) {
		this.circlename = circlename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFromnow() {
		return fromnow;
	}

	public void setFromnow(String fromnow) {
		this.fromnow = fromnow;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public boolean isIspick() {
		return ispick;
	}

	public void setIspick(boolean ispick) {
		this.ispick = ispick;
	}

	public boolean isIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(boolean isrecommend) {
		this.isrecommend = isrecommend;
	}

	public boolean isHasphoto() {
		return hasphoto;
	}

	public void setHasphoto(boolean hasphoto) {
		this.hasphoto = hasphoto;
	}

	public boolean isIsask() {
		return isask;
	}

	public void setIsask(boolean isask) {
		this.isask = isask;
	}

	public boolean isIspraise() {
		return ispraise;
	}

	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public boolean isIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(boolean isfavorite) {
		this.isfavorite = isfavorite;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public boolean isIsself() {
		return isself;
	}

	public void setIsself(boolean isself) {
		this.isself = isself;
	}

	public boolean isIsjoin() {
		return isjoin;
	}

	public void setIsjoin(boolean isjoin) {
		this.isjoin = isjoin;
	}

	public List<PhotoItem> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoItem> photos) {
		this.photos = photos;
	}

	public List<TopicReply> getReply() {
		return reply;
	}

	public void setReply(List<TopicReply> reply) {
		this.reply = reply;
	}

	public boolean isCanmanage() {
		return canmanage;
	}

	public void setCanmanage(boolean canmanage) {
		this.canmanage = canmanage;
	}

	public String getSharlink() {
		return sharlink;
	}

	public void setSharlink(String sharlink) {
		this.sharlink = sharlink;
	}

	/**
	 * Despite the is prefix this returns an int, the same value as getTopictype.
	 */
	public int isTopictype() {
		return topictype;
	}

	public void setTopictype(int topictype) {
		this.topictype = topictype;
	}

}
