/*
 * Caches JSON strings as plain text files in one directory under the app's files dir, one file per
 * name constant, and deletes them. saveJSON overwrites a file with a whole string, and getJSONfile
 * reads it back as one string or null. The delete helpers remove single files or a fixed set of
 * API caches. Callers pick the file by passing one of the name constants.
 */
package com.dorvonex.db;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.dorvonex.utils.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 缓存数据库
 */
public class JSONDao {
	
	/**
	 * A file name like the others, though removeAllApiCache does not touch it.
	 */
	public static final String MESSAGE_LIST = "messagelist";
	/**
	 * All cache files live under getFilesDir()/dorvonex. The constants here are file names inside
	 * that directory.
	 */
	public static final String DIR = "dorvonex"; 
	public static final String FILENAME_ALL_CIRCLE = "allcircle";
	public static final String FILENAME_MESSAGE = "messages";
	public static final String FILENAME_ACTIVITY_READED = "readedactivities";
	public static final String FILENAME_PUBLISH_CLASS_DYNAMIC = "publishclassdynamic";
	public static final String FILENAME_PUBLISH_TOPIC = "publishtopic";
	public static final String FILENAME_PUBLISH_ACTIVITY_TOPIC = "publishactivitytopic";
	public static final String FILENAME_PUBLISH_GROW_UP_DOC = "publishgrowupdoc";
	public static final String FILENAME_ADVERTISEMENT = "advertisement";
	public static final String GROW_UP_DOCS = "growupdocs";
	public static final String SCHOOL_NOTICES = "schoolnotice";
	public static final String CLASS_DYNAMIC = "classdynamic";
	public static final String CIRCLE_TOPICS = "circletopics";
	public static final String LATEST_TOPICS = "latesttopics";
	public static final String ORDERED_TOPICS_LIST = "orderedtopics";
	public static final String HOT_TOPICS = "hottopics";
	public static final String FILENAME_PUBLISH_SCHOOLNOTICE = "publishnotice";
	/**
	 * 保存json数据，处理所有的Exception
	 * @param context
	 * @param json
	 */
	public static void saveJSON(Application context, String fileName, String json){
		AppLog.i("保存json:"+json);
		// The write is skipped unless external storage reports MEDIA_MOUNTED, even though the file
		// itself goes under getFilesDir().
		if (!isAvail()) {
			AppLog.i("外部存储不可用，取消存储");
			return;
		}
		File file = new File(context.getFilesDir()+"/"+DIR);
		AppLog.i("json存储目录："+context.getFilesDir()+"/"+DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		File json_data = new File(file, fileName);
		if (!json_data.exists()) {
			try {
				json_data.createNewFile();
			} catch (IOException e) {
				AppLog.e("文件创建失败："+json_data.getAbsolutePath());
				return;
			}
		}
		try {
			// FileWriter without append truncates, so each save replaces the whole file; write
			// errors are only logged.
			FileWriter fw = new FileWriter(json_data);
			try {
				fw.write(json);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			AppLog.e(e.getMessage());
		}
	}
	public static boolean isAvail(){
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));  
	}
	/**
	 * Unlike isAvail, this also accepts read-only mounted storage.
	 */
	public static boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}
	/**
	 * 获取文件字符串，处理了所有异常，没有抛出
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getJSONfile(Context context, String fileName){
		// Stays null when the file is absent or reading fails, so callers must handle null, while
		// an existing empty file yields an empty string.
		String data = null;
		File file = new File(context.getFilesDir()+"/"+DIR, fileName);
		boolean isExists = file.exists();
		try {
			if (isExists) {
                FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				StringBuffer sb = new StringBuffer(); 
				try {
					// readLine drops line terminators, so a multi-line file comes back joined with
					// no separators.
					String readString = br.readLine();
					while (readString != null) { 
						sb.append(readString);
						readString = br.readLine();
					}
				} finally {
					// br.close also closes fr; closing it a second time does nothing.
					fr.close();
					br.close();
				}
				data = sb.toString();
			}
		} catch (Exception e) {
			AppLog.e(e.getMessage());
		}
		return data;
	}
	/**
	 * 删除文件，处理所有异常没有抛出
	 * @param context
	 */
	public static void deleteJSONFile(Context context,String fileName){
		// The boolean from delete is ignored, so a failed delete goes unreported.
		File file = new File(context.getFilesDir()+"/"+DIR, fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * 删除发布的临时数据
	 * @param context
	 */
	public static void deletePublishTopicDraftData(Context context){
		// Same as deleteJSONFile with FILENAME_PUBLISH_TOPIC.
		File file = new File(context.getFilesDir()+"/"+DIR, FILENAME_PUBLISH_TOPIC);
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * 删除发布的临时数据
	 * @param context
	 */
	public static void deletePublishActivityTopicDraftData(Context context){
		File file = new File(context.getFilesDir()+"/"+DIR, FILENAME_PUBLISH_ACTIVITY_TOPIC);
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * 删除通知的临时数据
	 */
	public static void deletePublishSchoolNoticeData(Context context){
		File file = new File(context.getFilesDir()+"/"+DIR, FILENAME_PUBLISH_SCHOOLNOTICE);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 删除发布班级圈的临时数据
	 * @param context
	 */
	public static void deletePublishClassDynamic(Context context){
		File file = new File(context.getFilesDir()+"/"+DIR, FILENAME_PUBLISH_CLASS_DYNAMIC);
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * 移除所有缓存
	 * @param context
	 */
	public static void removeAllApiCache(Context context){
		// Clears only these four API caches; drafts, messages and the other list caches stay on
		// disk.
		deleteJSONFile(context, FILENAME_ALL_CIRCLE);
		deleteJSONFile(context, LATEST_TOPICS);
		deleteJSONFile(context, ORDERED_TOPICS_LIST);
		deleteJSONFile(context, HOT_TOPICS);
	}
}
