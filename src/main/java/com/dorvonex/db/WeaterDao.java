/*
 * Keeps the weather cache as a single row in the weather table holding the JSON, its date and a
 * sound flag. saveWeather overwrites or creates that row with today's date, getWeatherData returns
 * it only when the date matches, and the sound methods toggle and read the flag.
 */
package com.dorvonex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvonex.tools.TimeTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气信息
 */
public class WeaterDao extends BaseDb {
	/**
	 * 保存天气信息
	 * @param json
	 */
	public static void saveWeather(String json){
		if (json != null) {
			SQLiteDatabase db = getDb();
			String sql = "select * from "+DbHelper.T_WEATHER;
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// The update has no where clause, so it rewrites every row and leaves sound
				// unchanged.
				String update = "update "+DbHelper.T_WEATHER
						+" set dt=?"
						+", json=?";
				db.execSQL(update, new Object[]{TimeTools.getTimeYYYYMMDD(), json});
			}else {
				ContentValues cv = new ContentValues();
				cv.put("dt", TimeTools.getTimeYYYYMMDD());
				cv.put("json", json);
				db.insert(DbHelper.T_WEATHER, null, cv);
			}
			cursor.close();
		}
	}
	/**
	 * 获取当日天气信息
	 * @param dt
	 * @return
	 */
	public static Map<String, String> getWeatherData(String dt){
		Map<String, String> data = null;
		SQLiteDatabase db = getDb();
		String sql = "select * from "+DbHelper.T_WEATHER+" where dt=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dt)});
		// Returns null unless a row's dt equals the given text; sound comes back as the string 0
		// or 1.
		if (cursor.moveToFirst()) {
			String json = cursor.getString(cursor.getColumnIndex("json"));
			int sound = cursor.getInt(cursor.getColumnIndex("sound"));
			data = new HashMap<String, String>();
			data.put("json", json);
			data.put("sound", sound+"");
			cursor.close();
		}else {
			cursor.close();
		}
		return data;
	}
	/**
	 * 开关声音
	 * @param sound
	 */
	public static void switchVoiceStatus(boolean sound){
		SQLiteDatabase db = getDb();
		// With no weather row this changes nothing, so isSound keeps returning false until
		// saveWeather has run.
		String upate = "update "+DbHelper.T_WEATHER+" set sound="+(sound?1:0);
		db.execSQL(upate);
	}
	/**
	 * 声音控制
	 * @return
	 */
	public static boolean isSound(){
		boolean isSound = false;
		SQLiteDatabase db = getDb();
		String sql = "select * from "+DbHelper.T_WEATHER;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			int sound = cursor.getInt(cursor.getColumnIndex("sound"));
			cursor.close();
			// Any nonzero value counts as on.
			isSound = sound==0?false:true;
		}else {
			cursor.close();
		}
		return isSound;
	}
}
