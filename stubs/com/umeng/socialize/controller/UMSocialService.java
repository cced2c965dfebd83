package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the share SDK's service (not rebuilt): no social platform can be reached from here,
 * so a share to one goes nowhere and the user is told so.
 */
public class UMSocialService {
	/** The text a share would carry; there is no platform to carry it to. */
	public void setShareContent(String shareContent) {
	}

	public void postShare(Context context, SHARE_MEDIA platform) {
		Toast.makeText(context, "无法连接" + platform + "，分享未发出", Toast.LENGTH_SHORT).show();
	}
}
