/*
 * Makes random UUID file names without dashes, a base64 JSON upload policy of bucket, save-key and
 * expiration, and lower-case hex MD5 signatures.
 */
package com.upyun.api.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for the upload SDK's helpers (the real SDK cannot be had): file names, the upload
 * policy (base64 of {"bucket","save-key","expiration"}) and its md5 signature.
 */
public class UpYunUtils {
	/** A unique name with the extension, e.g. "3f2a…c9.jpg". */
	public static String getFileName(String ext) {
		return UUID.randomUUID().toString().replace("-", "") + "." + ext;
	}

	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject policy = new JSONObject();
			policy.put("bucket", bucket);
			policy.put("save-key", saveKey);
			policy.put("expiration", expiration);
			return Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new UpYunException("policy: " + e.getMessage());
		}
	}

	/** The md5 of the text, in lower-case hex. */
	public static String signature(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
