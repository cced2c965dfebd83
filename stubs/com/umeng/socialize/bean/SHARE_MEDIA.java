package com.umeng.socialize.bean;

/** Stand-in for the share SDK's platform names (the share service is not rebuilt). */
public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists more platforms.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
