package com.upyun.api;

import android.util.Base64;

import com.dorvonex.api.BaseApi;
import com.upyun.api.utils.UpYunException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the upload SDK's uploader (the real picture store cannot be had): POSTs the file to
 * the replacement server at {server}files/<save key without its leading '/'>, where the server
 * keeps it and serves it back at the same URL. Returns the server's answer, or null when it
 * refuses.
 */
public class Uploader {
	public static String upload(String policy, String signature, String bucket, String localFilePath)
			throws UpYunException {
		try {
			// The policy is base64 of {"bucket","save-key","expiration"} (UpYunUtils.makePolicy).
			String key = new JSONObject(new String(Base64.decode(policy, Base64.NO_WRAP), "UTF-8"))
					.getString("save-key");
			// signature and bucket go unused; UpYun's real uploader posts a multipart form with
			// policy and signature to UpYun's form API for the bucket.
			HttpURLConnection connection = (HttpURLConnection) new URL(BaseApi.getServer() + "files/"
					+ (key.startsWith("/") ? key.substring(1) : key)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = connection.getOutputStream();
			InputStream file = new FileInputStream(localFilePath);
			byte[] buffer = new byte[8192];
			for (int n; (n = file.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			file.close();
			out.close();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			throw new UpYunException("upload: " + e.getMessage());
		}
	}
}
