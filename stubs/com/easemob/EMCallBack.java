package com.easemob;

/** Stand-in for the chat service's callback interface (the real SDK cannot be had here). */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
