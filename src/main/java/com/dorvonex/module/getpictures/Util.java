package com.dorvonex.module.getpictures;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地相册：扫描存储卡上含 jpg/png 图片的文件夹
 */
public class Util {
	/**
	 * The folders under the device's storage (DCIM, Pictures and the rest; hidden folders
	 * skipped) that hold jpg/png images, in name order, each with its images in name order.
	 */
	public static List<FileTraversal> LocalImgFileList(Context context) {
		List<FileTraversal> list = new ArrayList<FileTraversal>();
		scan(Environment.getExternalStorageDirectory(), list);
		return list;
	}

	private static void scan(File dir, List<FileTraversal> list) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		FileTraversal folder = new FileTraversal();
		folder.filename = dir.getName();
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				folder.filecontent.add(file.getAbsolutePath());
			}
		}
		if (folder.filecontent.size() != 0) {
			list.add(folder);
		}
		for (File file : files) {
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				scan(file, list);
			}
		}
	}
}
