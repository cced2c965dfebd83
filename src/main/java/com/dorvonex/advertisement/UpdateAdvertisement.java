/*
 * run fetches the list, parses it with Gson, syncs the launch-screen image files, and finally
 * stores the whole list, including entries with other pos values.
 */
package com.dorvonex.advertisement;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.api.BaseApi;
import com.dorvonex.bean.Advertisement;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs on a worker thread: fetches the advertisements from the server, keeps the launch screen's
 * images (pos 1) as files/dorvonex/<name>_adverse, where Launch looks for them next time, drops
 * the ones the server no longer lists, and hands the list to the application.
 */
public class UpdateAdvertisement implements Runnable {
	private Context context;

	public UpdateAdvertisement(Context context) {
		// Keeps only the application context, so this worker does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		JsonElement data = BaseApi.fetch("advertisements", new HashMap<String, String>());
		// A failed fetch changes nothing: the cached images and the stored list stay as they were.
		if (data == null) {
			return;
		}
		List<Advertisement> advertisements = new Gson().fromJson(data, new TypeToken<List<Advertisement>>() {
		}.getType());
		File dir = new File(context.getFilesDir() + "/dorvonex");
		dir.mkdirs();
		Set<String> kept = new HashSet<String>();
		for (Advertisement advertisement : advertisements) {
			if (advertisement.getPos() != 1) {
				continue;
			}
			String file = advertisement.getFile();
			// The file name is the part after the last '/'; a URL ending in /a/spring.jpg gives
			// spring.jpg_adverse.
			File target = new File(dir, file.substring(file.lastIndexOf('/') + 1) + "_adverse");
			// An existing file is reused without downloading again; only files that exist or
			// downloaded successfully are kept.
			if (target.exists() || download(file, target)) {
				kept.add(target.getName());
			}
		}
		// Any _adverse file not matched this round is deleted; .part files do not end in _adverse
		// and are left alone here.
		for (File old : dir.listFiles()) {
			if (old.getName().endsWith("_adverse") && !kept.contains(old.getName())) {
				old.delete();
			}
		}
		MyApplication.instance.saveAdvertisementInfo(advertisements);
	}

	private boolean download(String url, File target) {
		// Writes to a .part file and renames it only when finished, so a partly written image
		// never carries the _adverse name.
		File part = new File(target.getPath() + ".part");
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// Success depends on the rename as well as the download.
			return part.renameTo(target);
		} catch (Exception e) {
			AppLog.e("广告图片下载失败：" + e.getMessage());
			// The partial file is removed after a failure.
			part.delete();
			return false;
		}
	}
}
