package com.umeng.socialize.controller;

/** Stand-in for the share SDK's service factory (the share service is not rebuilt). */
public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
