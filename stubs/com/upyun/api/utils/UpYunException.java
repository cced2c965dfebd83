package com.upyun.api.utils;

/** Stand-in for the upload SDK's error: a policy that cannot be made or an upload that failed. */
public class UpYunException extends Exception {
	private static final long serialVersionUID = 1L;

	public UpYunException(String message) {
		super(message);
	}
}
