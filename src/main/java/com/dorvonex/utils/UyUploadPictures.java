/*
 * A one-shot thread that uploads one local picture to an UpYun bucket and reports the outcome
 * through the given Handler. run first blocks in waitFileName until setFileName supplies a path,
 * so start() and setFileName may come in either order; both methods synchronize on the thread
 * object. It then checks the network, builds the remote key from dir and the file name, signs a
 * policy and uploads.
 */
package com.dorvonex.utils;

import android.os.Handler;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.util.Calendar;

/**
 * Uploads one picture to the UpYun space, stored as /<dir>/<first character of the name>/<name>.
 * Tells the handler what 10 when uploaded, -10 without a network, 2 with a message when the upload
 * fails. The file may be set after start(): the thread waits for it.
 */
public class UyUploadPictures extends Thread {
	private static final String BUCKET = "dorvonex";
	private static final String API_KEY = "YOUR_UPYUN_API_KEY";

	private final Handler handler;
	private final String dir;
	private String fileName;

	public UyUploadPictures(Handler handler, String dir) {
		this.handler = handler;
		this.dir = dir;
	}

	/** The local path of the picture to upload. */
	public synchronized void setFileName(String fileName) {
		this.fileName = fileName;
		notifyAll();
	}

	private synchronized String waitFileName() throws InterruptedException {
		while (fileName == null) {
			// A loop rather than a single wait guards against spurious wakeups; an interrupt while
			// waiting ends the thread without sending any message.
			wait();
		}
		return fileName;
	}

	@Override
	public void run() {
		String path;
		try {
			path = waitFileName();
		} catch (InterruptedException e) {
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(MyApplication.instance)) {
			handler.sendEmptyMessage(-10);
			return;
		}
		String name = new File(path).getName();
		// For dir "photo" and path /sdcard/abc.jpg the key is /photo/a/abc.jpg; the file name must
		// have at least one character.
		String saveKey = "/" + dir + "/" + name.substring(0, 1) + "/" + name;
		String result = null;
		try {
			// 3分钟过期
			long expiration = Calendar.getInstance().getTimeInMillis() + 180000;
			String policy = UpYunUtils.makePolicy(saveKey, expiration, BUCKET);
			// The signature covers the policy joined to the key with "&"; a null result and an
			// UpYunException both end in failure message 2.
			String signature = UpYunUtils.signature(policy + "&" + API_KEY);
			result = Uploader.upload(policy, signature, BUCKET, path);
		} catch (UpYunException e) {
			result = null;
		}
		if (result != null) {
			handler.sendEmptyMessage(10);
		} else {
			handler.sendMessage(handler.obtainMessage(2, "图片上传失败，请稍后再试"));
		}
	}
}
