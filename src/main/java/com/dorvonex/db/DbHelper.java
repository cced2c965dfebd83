/*
 * Owns one static SQLite handle on a file under the app's files directory, and every DAO shares it
 * through getDb. The constructor sets the path and opens the file, so it must run before getDb is
 * called. initDataBase then reads the single row of the version table and rebuilds the schema when
 * that table or row is missing or holds a number other than VERSION. createTables drops and
 * recreates each table, so a schema change is shipped by editing a create method and raising
 * VERSION, at the cost of all stored rows. clearDb swaps in an empty file that needs initDataBase
 * again.
 */
package com.dorvonex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvonex.utils.AppLog;

import java.io.File;

/**
 * 数据库帮助类
 */
public class DbHelper {
	
	/**
	 * Schema number written into the version table; changing it makes the next initDataBase drop
	 * and recreate every table.
	 */
	private final int VERSION = 28;//数据库版本
	/**
	 * Empty until the constructor runs, so getDb called earlier opens just the bare file name.
	 */
	private static String DATAPATH = "";
	private static final String DATABASE_NAME = "dorvonex.db";  
	/**
	 * Static so the handle opened here is the one every DAO gets through BaseDb.getDb.
	 */
	private static SQLiteDatabase db = null;
	//所有表名
	public static final String T_VERSION = "version";
	public static final String T_PHOTO = "photo";
	public static final String T_CLASS_DYNAMIC = "class_dynamic";
	public static final String T_COMMENT = "comment";
	public static final String T_SIMPLE_TASK = "simpletask";
	public static final String T_SCHOOL_NOTICE = "notice";
	public static final String T_TOPIC_REPLY = "topic_reply";
	public static final String T_MESSAGE = "message";
	public static final String T_WEATHER = "weather";
	
	/**
	 * Creates the directory if needed; an open failure is only logged, leaving db null for getDb
	 * to retry.
	 */
	public DbHelper(Context context) {
		DATAPATH = context.getFilesDir()+"/dorvonex/db/";
		File filePath = new File(DATAPATH);
		if (!filePath.exists()){
			filePath.mkdirs();	
		}
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DATAPATH + DATABASE_NAME, null);  
		} catch (Exception e) {
			AppLog.e(e.getMessage());
		}
	}

	/**
	 * Opens lazily when nothing is cached and returns null on failure instead of throwing.
	 */
	public static SQLiteDatabase getDb(){
		if (db == null) {
			try {
				db = SQLiteDatabase.openOrCreateDatabase(DATAPATH + DATABASE_NAME, null);
			} catch (Exception e) {
				AppLog.e(e.getMessage());
				return null;
			}
		}
		return db;
	}
	public void initDataBase(){
		if (db == null) {
			db = getDb();
		}
		//判断表格是否存在
		String sqlInfo = "SELECT * FROM sqlite_master where type='table' and name='version'";
		Cursor cursor = db.rawQuery(sqlInfo, null);
		// No row from sqlite_master means the version table is absent, so the database is new or
		// was cleared.
		if (!cursor.moveToFirst()) {
			//创建所有表
			createTables();
		}else {
			String sqlVersion = "select version from version";
			Cursor cursorVersion = db.rawQuery(sqlVersion, null);
			if (cursorVersion.moveToFirst()) {
				int version = cursorVersion.getInt(cursorVersion.getColumnIndex("version"));
				// Example: a stored 27 against VERSION 28 triggers a full rebuild, after which the
				// table holds 28.
				if (!(version == VERSION)) {
					createTables();
				}
			}else {//版本表中没有记录，也创建表
				// An empty version table is treated the same as a mismatch.
				createTables();
			}
			cursorVersion.close();
		}
		cursor.close();
	}
	
	/**
	 * 创建所有表格，主要目的是在版本更新时能删除所有重建
	 */
	public void createTables(){
		//创建数据库信息
		createTableDataBaseInfo();
		// The version table is written first, and its create catches its own errors, while an
		// exception in any later create here leaves the remaining tables unbuilt.
		createTableClassDynamic();
		createTablePhoto();
		createTableComment();
		createTableSimpleTask();
		createTableSchoolNotice();
		createTableTopicAndReply();
		createTableMessage();
		createTableWeather();
	}
	/**
	 * 创建天气表
	 */
	public void createTableWeather(){
		// Each create method follows this pattern: look the table up in sqlite_master, drop it if
		// present, then create it fresh.
		String sqlVersion = "SELECT * FROM sqlite_master where type='table' and name='weather'";
		Cursor cursorVersion = db.rawQuery(sqlVersion, null);
		if (cursorVersion.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_WEATHER+";");
		}
		cursorVersion.close();
		// sound defaults to 0 and show to 1 for rows inserted without them.
		String weather = "CREATE TABLE "+T_WEATHER+" (id INTEGER primary key autoincrement,json TEXT,dt TEXT,sound INTEGER default 0,show INTEGER default 1);";
		db.execSQL(weather);
	}
	
	/**
	 * 创建消息表
	 */
	public void createTableMessage(){
		String table = "SELECT * FROM sqlite_master where type='table' and name='message'";
		Cursor cursor = db.rawQuery(table, null);
		if (cursor.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_MESSAGE+";");
		}
		cursor.close();
		// messageid holds the message's own id with no unique constraint; id is the local
		// autoincrement key.
		String message = "CREATE TABLE "+T_MESSAGE+" (id INTEGER primary key autoincrement,"
				+"messageid integer default 0,"
				+"title TEXT,"
				+"subtitle TEXT,"
				+"pic TEXT,"
				+"dt TEXT,"
				+"msg INTEGER default 0,"
				+"msg2 INTEGER default 0,"
				+"show INTEGER default 0,"
				+"sound INTEGER default 0,"
				+"type INTEGER default 0,"
				+"url TEXT"
				+");";
		db.execSQL(message);
	}
	
	/**
	 * 创建学校通知表,
	 */
	public void createTableSchoolNotice(){
		String table = "SELECT * FROM sqlite_master where type='table' and name='notice'";
		Cursor cursor = db.rawQuery(table, null);
		if (cursor.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_SCHOOL_NOTICE+";");
		}
		cursor.close();
		String notice = "CREATE TABLE "+T_SCHOOL_NOTICE+" (id INTEGER primary key autoincrement,"
				+ "cateid INTEGER default 0,"
				+ "accountid INTEGER default 0,"
				+ "content TEXT ,"
				+ "tips TEXT,"
				+ "title TEXT,"
				+ "type INTEGER,"
				+ "expireDt TEXT,"
				+ "publishDt TEXT,"
				+ "status INTEGER default 0"+");";
		db.execSQL(notice);
	}
	/**
	 * 创建简单任务表
	 */
	public void createTableSimpleTask(){
		String table = "SELECT * FROM sqlite_master where type='table' and name='simpletask'";
		Cursor cursor = db.rawQuery(table, null);
		if (cursor.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_SIMPLE_TASK+";");
		}
		cursor.close();
		String make = "CREATE TABLE "+T_SIMPLE_TASK+" (id INTEGER primary key autoincrement,"
				+ "params TEXT,"
				+ "tips TEXT,"
				+ "type INTEGER,"
				+ "status INTEGER default 0"+");";
		db.execSQL(make);
	}
	/**
	 * 创建评论表
	 */
	public void createTableComment(){
		String table = "SELECT * FROM sqlite_master where type='table' and name='comment'";
		Cursor cursor = db.rawQuery(table, null);
		if (cursor.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_COMMENT+";");
		}
		cursor.close();
		String make = "CREATE TABLE "+T_COMMENT+" (id INTEGER primary key autoincrement,"
				+ "accountid INTEGER default 0,"
				+ "subjectid INTEGER default 0,"
				+ "toid INTEGER default 0 ,"
				+ "content TEXT,"
				+ "tips TEXT,"
				+ "type INTEGER,"
				+ "status INTEGER default 0"+");";
		db.execSQL(make);
	}
	/**
	 * 创建图片表
	 */
	public void createTablePhoto(){
		String table = "SELECT * FROM sqlite_master where type='table' and name='photo'";
		Cursor cursor = db.rawQuery(table, null);
		if (cursor.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_PHOTO+";");
		}
		cursor.close();
		// type defaults to -1 here, unlike the 0 or no default used for type in the other tables.
		String make = "CREATE TABLE "+T_PHOTO+" (id INTEGER primary key autoincrement, "
				+ "taskid INTEGER default 0,"
				+ "url TEXT ,"
				+ "filename TEXT,"
				+ "width INTEGER default 0,"
				+ "height INTEGER default 0,"
				+ "size INTEGER default 0,"
				+ "device TEXT,"
				+ "oridate TEXT,"
				+ "lon TEXT,"
				+ "lat TEXT,"
				+ "status INTEGER default 0,"
				+ "type INTEGER default -1"+");";
		db.execSQL(make);
	}
	/**
	 * 创建班级动态表
	 */
	public void createTableClassDynamic(){
		String table = "SELECT * FROM sqlite_master where type='table' and name='class_dynamic'";
		Cursor cursor = db.rawQuery(table, null);
		if (cursor.moveToFirst()) {
			db.execSQL("DROP TABLE "+T_CLASS_DYNAMIC+";");
		}
		cursor.close();
		String make = "CREATE TABLE "+T_CLASS_DYNAMIC+" (id INTEGER primary key autoincrement,"
				+ "circleid INTEGER default 0,"
				+ "accountid INTEGER default 0,"
				+ "content TEXT ,"
				+ "lon TEXT,"
				+ "lat TEXT,"
				+ "dev TEXT,"
				+ "lbs TEXT,"
				+ "isask integer,"
				+ "tips TEXT,"
				+ "type INTEGER,"
				+ "topicid INTEGER,"
				+ "status INTEGER default 0"+");";
		db.execSQL(make);
	}
	/**
	 * Drops and recreates the version table and inserts one row holding VERSION, the row
	 * initDataBase reads on the next start; any exception is logged rather than thrown.
	 */
	public void createTableDataBaseInfo(){
		try {
			String table = "SELECT * FROM sqlite_master where type='table' and name='version'";
			Cursor cursor = db.rawQuery(table, null);
			if (cursor.moveToFirst()) {
				db.execSQL("DROP TABLE "+T_VERSION+";");
			}
			cursor.close();
			String make = "CREATE TABLE "+T_VERSION+" (id INTEGER primary key autoincrement,version integer);";
			db.execSQL(make);
			//插入版本号
			ContentValues cv = new ContentValues();
			cv.put("version", VERSION);
			db.insert(T_VERSION, null, cv);
			AppLog.i("Create Table version ok");
		} catch (Exception e) {
			AppLog.i("Create Table version err,table exists.");
		}
	}
	/**
	 * 创建话题与回复表
	 */
	public void createTableTopicAndReply(){
		// Wrapped in try like the version table, so a failure here is logged and createTables
		// moves on to the remaining tables.
		try {
			String table = "SELECT * FROM sqlite_master where type='table' and name='topic_reply'";
			Cursor cursor = db.rawQuery(table, null);
			if (cursor.moveToFirst()) {
				db.execSQL("DROP TABLE "+T_TOPIC_REPLY+";");
			}
			cursor.close();
			String make = "CREATE TABLE "+T_TOPIC_REPLY+" (id INTEGER primary key autoincrement,"
					+ "status INTEGER default 0,"
					+ "tips TEXT,"
					+ "type INTEGER default 0,"
					+ "accountid INTEGER default 0,"
					+ "toid INTEGER default 0,"
					+ "circleid INTEGER default 0,"
					+ "activeid INTEGER default 0,"
					+ "title TEXT,"
					+ "content TEXT,"
					+ "isask INTEGER default 0,"
					+ "lon TEXT,"
					+ "lat TEXT,"
					+ "dev TEXT"
					+ ");";
			db.execSQL(make);
			AppLog.i("Create Table topic_reply ok");
		} catch (Exception e) {
			AppLog.i("Create Table topic_reply err,table exists.");
		}
	}
	
	/**
	 * Closes the static handle that all DAOs share.
	 */
	public void close(){
		db.close();
	}
	
	/**
	 * Replaces the file with an empty database that has no tables, so initDataBase must run before
	 * the tables are used again. The shared handle is closed first and then opens the new file.
	 */
	public void clearDb(){
		if (db != null) {
			db.close();
		}
		File file = new File(DATAPATH+DATABASE_NAME);
		file.delete();
		// This open is outside any try block, so a failure throws to the caller instead of being
		// logged.
		db = SQLiteDatabase.openOrCreateDatabase(DATAPATH+DATABASE_NAME, null);  
	}
}
