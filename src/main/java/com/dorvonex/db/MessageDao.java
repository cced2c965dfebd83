/*
 * Mirrors an incoming message list into the local message table. updateMessages compares the
 * stored rows with the incoming list by id and dt, deletes local messages missing from it and
 * inserts incoming ones not yet stored, using getMessages, hasMessage and messageExist for the
 * comparisons. The other methods read all rows back as MessageListItem objects and change the show
 * flag of one message id.
 */
package com.dorvonex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorvonex.bean.MessageListItem;
import com.dorvonex.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库操作
 */
public class MessageDao extends BaseDb {
	/**
	 * 更新数据
	 * @param messages
	 */
	public static void updateMessages(List<MessageListItem> messages){
		// A null or empty incoming list leaves the table untouched rather than clearing it.
		if (messages == null || messages.size() == 0) {
			return;
		}
		SQLiteDatabase db = getDb();
		List<MessageListItem> localDatas = getMessages();
		// getMessages returns null for an empty table, so this covers a first sync with a plain
		// bulk insert.
		if (localDatas == null || localDatas.size() == 0) {
			insertMessages(messages);
			return;
		}
		int size = localDatas.size();
		StringBuffer ids = new StringBuffer(); 
		// Example: local (5,a),(7,b) against incoming (7,b),(9,c) collects "5,", and the trailing
		// comma is cut to give "in (5)".
		for (int i = 0; i < size; i++) {
			MessageListItem localItem = localDatas.get(i);
			boolean has = hasMessage(localItem, messages);
			if (!has) {
				ids.append(localItem.getId()+",");
			}
		}
		if (!TextUtils.isEmpty(ids.toString())) {
			String where = ids.toString().substring(0, ids.toString().length()-1);
			// Deletion matches on messageid alone, so every local row with that id goes, whatever
			// its dt.
			String delete = "delete  from "+DbHelper.T_MESSAGE+" where messageid in ("+where+")";
			db.execSQL(delete);
		}
		//本地不存在的消息添加到本地
		int size2 = messages.size();
		for (int i = 0; i < size2; i++) {
			MessageListItem item = messages.get(i);
			// Checked against the table after the deletes, so a message already stored with the
			// same id and dt is not inserted twice; in the example only (9,c) is added.
			if (!messageExist(item)) {
				insertSingleMessage(item);
			}
		}
	}
	
	/**
	 * 判断消息是否存在
	 * @param message
	 * @return
	 */
	private static boolean messageExist(MessageListItem message){
		if (message != null) {
			SQLiteDatabase db = getDb();
			// A match needs both the same messageid and the same dt text.
			String sql = "select * from "+DbHelper.T_MESSAGE+" where messageid="+message.getId()+" and dt=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(message.getDt())});
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}else {
				cursor.close();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 判断消息是否在list中
	 * @return
	 */
	private static boolean hasMessage(MessageListItem message,List<MessageListItem> messages){
		if (message == null || messages == null || messages.size() == 0) {
			return false;
		}
		int size = messages.size();
		for (int i = 0; i < size; i++) {
			MessageListItem messageItem = messages.get(i);
			// Compares ids with == and dt with equals, so an id with a changed dt counts as
			// absent.
			if (message.getId() == messageItem.getId() && message.getDt().equals(messageItem.getDt())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 插入数据
	 * @param messages
	 */
	public static void insertMessages(List<MessageListItem> messages){
		if (messages == null || messages.size() == 0) {
			return;
		}
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		int size = messages.size();
		for (int i = 0; i < size; i++) {
			// One ContentValues is reused, so clear keeps values from the previous message from
			// leaking into this row.
			cv.clear();
			MessageListItem item = messages.get(i);
			cv.put("messageid", item.getId());
			cv.put("title", item.getTitle());
			cv.put("subtitle", item.getSubtitle());
			cv.put("pic", item.getPic());
			cv.put("dt", item.getDt());
			cv.put("msg", item.getMsg());
			cv.put("msg2", item.getMsg2());
			// Booleans are stored as 1 or 0; getMessages reads only 1 as true.
			cv.put("show", item.isShow()?1:0);
			cv.put("sound", item.isSound()?1:0);
			cv.put("type", item.getType());
			cv.put("url", item.getUrl());
			db.insert(DbHelper.T_MESSAGE, null, cv);
		}
	}
	/**
	 * 插入单个消息
	 * @param item
	 */
	public static void insertSingleMessage(MessageListItem item){
		// Writes the same columns as insertMessages for a single item; a null item is ignored.
		if (item != null) {
			SQLiteDatabase db = getDb();
			ContentValues cv = new ContentValues();
			cv.put("messageid", item.getId());
			cv.put("title", item.getTitle());
			cv.put("subtitle", item.getSubtitle());
			cv.put("pic", item.getPic());
			cv.put("dt", item.getDt());
			cv.put("msg", item.getMsg());
			cv.put("msg2", item.getMsg2());
			cv.put("show", item.isShow()?1:0);
			cv.put("sound", item.isSound()?1:0);
			cv.put("type", item.getType());
			cv.put("url", item.getUrl());
			db.insert(DbHelper.T_MESSAGE, null, cv);
		}
	}
	/**
	 * 获取数据
	 * @return
	 */
	public static List<MessageListItem> getMessages(){
		SQLiteDatabase db = getDb();
		String sql = "select * from "+DbHelper.T_MESSAGE;
		Cursor cursor = db.rawQuery(sql, null);
		List<MessageListItem> list;
		// Returns null, not an empty list, when the table has no rows.
		if (cursor.moveToFirst()) {
			list = new ArrayList<MessageListItem>();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("messageid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				String dt = cursor.getString(cursor.getColumnIndex("dt"));
				int msg = cursor.getInt(cursor.getColumnIndex("msg"));
				int msg2 = cursor.getInt(cursor.getColumnIndex("msg2"));
				boolean show = cursor.getInt(cursor.getColumnIndex("show")) == 1?true:false;
				boolean sound = cursor.getInt(cursor.getColumnIndex("sound")) == 1?true:false;
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				// The constructor takes sound before type and url, and show last, unlike the
				// column order.
				MessageListItem item = new MessageListItem(id, title, subtitle, pic, dt, msg, msg2, sound, type, url, show);
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}else {
			cursor.close();
			return null;
		}
	}
	/**
	 * 更新本地提示状态
	 * @param item
	 */
	public static void updateMessageShowStatus(MessageListItem item){
		if (item == null) {
			AppLog.e("MessageListItem can not be null");
			return;
		}
		SQLiteDatabase db = getDb();
		// Sets show on every row with this messageid, whatever its dt.
		String sql = "update "+DbHelper.T_MESSAGE + " set show="+(item.isShow()?1:0)
				+" where messageid="+item.getId();
		db.execSQL(sql);
	}
}
