/*
 * Hands DAO subclasses the shared handle from DbHelper and empties tables.
 */
package com.dorvonex.db;

import android.database.sqlite.SQLiteDatabase;

public class BaseDb {
	
	public static SQLiteDatabase getDb(){
		return DbHelper.getDb();
	}
	/**
	 * 清空表格
	 * @param table 
	 */
	public static void clearTable(String table){
		SQLiteDatabase db = getDb();
		if (db != null) {
			String delete = "delete from "+table+";";
			db.execSQL(delete);
			// Zeroing the sqlite_sequence entry makes the next autoincrement id 1 again.
			String revert = "update sqlite_sequence set seq=0 where name='"+table+"';";
			db.execSQL(revert);
		}
	}
}
