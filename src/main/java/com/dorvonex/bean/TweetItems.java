/*
 * Holds one feed post for display: author, text, time strings, counters, flags, location, forward
 * data, and photo, comment and praise lists. The constructor always passes TYPE_CLASS_DYNAMIC to
 * BaseData, so unlike TopicReply the caller cannot pick the data type. Accessor names use
 * camelCase over all-lowercase fields, and several differ from the field name (getPhotos reads
 * photolist). Some boolean properties are exposed as boxed Boolean, which changes what happens on
 * null.
 */
package com.dorvonex.bean;

import java.util.List;

public class TweetItems extends BaseData{
	private int tweetid;
	private int circleid;
	private String content;
	private int accountid;
	private String nick;
	private String avatar;
	private String fromnow;
	private String dt;
	private int toplevel;
	private boolean hasphoto;
	private boolean ispraise;
	/**
	 * Kept apart from praiselist; nothing here keeps this count equal to praiselist.size().
	 */
	private int praise;
	/**
	 * Likewise independent of commentlist.size().
	 */
	private int comment;
	private String lbs;
	private int originid;
	private boolean isself;
	/**
	 * Exposed as getPhotos/setPhotos rather than under the field's own name.
	 */
	private List<PhotoItem> photolist;
	private List<CommentItem> commentlist;
	private Forward forward;
	private boolean canmanage;
	private String levelname;
	private int accounttype;
	private List<PraiseItem> praiselist;
	
	
	/**
	 * Takes 23 arguments mapped in declaration order. Several share a type (the ints, the
	 * booleans, the strings), so a misordered call still compiles.
	 */
	public TweetItems(int tweetId, int circleId, String content, int accountId, String nick, String avatar, 
			String fromNow, String dt, int topLevel, boolean hasPhoto, boolean isPraise, int praise, int comment, 
			String lbs, int originid, boolean isSelf,List<PhotoItem> photos, List<CommentItem> commentList,  
			Forward forward, boolean canManage, String levelName, int accountType, List<PraiseItem> praiseList) {
		// The data type is fixed here rather than taken as an argument.
		super(TYPE_CLASS_DYNAMIC);
		this.tweetid = tweetId;
		this.circleid = circleId;
		this.content = content;
		this.accountid = accountId;
		this.nick = nick;
		this.avatar = avatar;
		this.fromnow = fromNow;
		this.dt = dt;
		this.toplevel = topLevel;
		this.hasphoto = hasPhoto;
		this.ispraise = isPraise;
		this.praise = praise;
		this.comment = comment;
		this.lbs = lbs;
		this.originid = originid;
		this.isself = isSelf;
		this.photolist = photos;
		this.commentlist = commentList;
		this.forward = forward;
		this.canmanage = canManage;
		this.levelname = levelName;
		this.accounttype = accountType;
		this.praiselist = praiseList;
	}

	public List<PraiseItem> getPraiseList() {
		return praiselist;
	}

	public void setPraiseList(List<PraiseItem> praiseList) {
		this.praiselist = praiseList;
	}

	public String getLevelName() {
		return levelname;
	}

	public void setLevelName(String levelName) {
		this.levelname = levelName;
	}

	public int getAccountType() {
		return accounttype;
	}

	public void setAccountType(int accountType) {
		this.accounttype = accountType;
	}

	public int getTweetId() {
		return tweetid;
	}

	public void setTweetId(int tweetId) {
		this.tweetid = tweetId;
	}

	public int getCircleId() {
		return circleid;
	}

	public void setCircleId(int circleId) {
		this.circleid = circleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAccountId() {
		return accountid;
	}

	public void setAccountId(int accountId) {
		this.accountid = accountId;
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

	public String getFromNow() {
		return fromnow;
	}

	public void setFromNow(String fromNow) {
		this.fromnow = fromNow;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public int getTopLevel() {
		return toplevel;
	}

	public void setTopLevel(int topLevel) {
		this.toplevel = topLevel;
	}

	/**
	 * The primitive field is autoboxed, so the returned Boolean is never null.
	 */
	public Boolean getHasPhoto() {
		return hasphoto;
	}

	/**
	 * Passing null throws NullPointerException when it is unboxed into the primitive field; the
	 * same applies to setIsPraise, setIsSelf and setCanManage.
	 */
	public void setHasPhoto(Boolean hasPhoto) {
		this.hasphoto = hasPhoto;
	}

	public Boolean getIsPraise() {
		return ispraise;
	}

	public void setIsPraise(Boolean isPraise) {
		this.ispraise = isPraise;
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

	public String getLbs() {
		return lbs;
	}

	public void setLbs(String lbs) {
		this.lbs = lbs;
	}

	public int getOriginid() {
		return originid;
	}

	public void setOriginid(int originid) {
		this.originid = originid;
	}

	/**
	 * Unlike the other flags, this getter returns a primitive while its setter takes a Boolean.
	 */
	public boolean getIsSelf() {
		return isself;
	}

	public void setIsSelf(Boolean isSelf) {
		this.isself = isSelf;
	}

	public List<PhotoItem> getPhotos() {
		return photolist;
	}

	public void setPhotos(List<PhotoItem> photos) {
		this.photolist = photos;
	}

	public List<CommentItem> getCommentList() {
		return commentlist;
	}

	public void setCommentList(List<CommentItem> commentList) {
		this.commentlist = commentList;
	}

	public Forward getForward() {
		return forward;
	}

	public void setForward(Forward forward) { 
		this.forward = forward;
	}

	public Boolean getCanManage() {
		return canmanage;
	}

	public void setCanManage(Boolean canManage) {
		this.canmanage = canManage;
	}

}
