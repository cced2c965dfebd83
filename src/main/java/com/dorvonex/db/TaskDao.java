/*
 * Persists pending upload tasks in local SQLite tables and attaches photo rows to them: topic and
 * reply forms, class feed posts, growth-record posts, school notices, comments and small
 * parameter-only tasks. Each save method inserts a form row and reads back the highest id in that
 * table as the new row's id. It then passes that id to an insertPhotos overload, which writes
 * photo rows keyed by task id and type and re-reads them with getPhotosByTaskId. The list readers
 * rebuild form objects from cursors, fetch their photos the same way, and return null instead of
 * an empty list when nothing matches. getAllTasks gathers every kind for one account and then
 * zeroes the status column, while deleteTask and updateTaskStatus route a task to its table by its
 * type.
 */
package com.dorvonex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.CommentForm;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.SchoolNoticeForm;
import com.dorvonex.bean.SimpleTaskItem;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.utils.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All methods are static and reach SQLite through the getDb() call, so no instance state is kept
 * between calls.
 */
public class TaskDao extends BaseDb{
	/**
	 * 检查原回复是否存在，存在的话将原任务的状态置为0
	 */
	public static boolean topirOrReplyFormExist(TopicOrReplyForm task){
		SQLiteDatabase db = getDb();
		String sql = "select * from topic_reply where id=" +
				task.getId();
		// Both branches close the cursor, mark success and end the transaction. Only the branch
		// that found a row also runs the status update.
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		boolean exist = false;
		if(cursor.moveToFirst()){
			exist = true;
			//重置原任务的状态
			sql = "update topic_reply set status=0 where id=" +
					task.getId();
			db.execSQL(sql);
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return exist;
	}
	
	/**
	 * Reads the reply rows an account has queued against one topic: rows whose toid equals topicId
	 * and whose type column is 9. Each row's photos are fetched with that row's own type, on the
	 * same connection, while the transaction is open. Returns null, not an empty list, when no row
	 * matches.
	 */
	public static List<TopicOrReplyForm> getReplyFormsWithTopicID(int accountId,int topicId){
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		String sql = "select * from topic_reply where "
				+ "accountid="+accountId+" and toid="+topicId+" and type="+9;
		Cursor cursor = db.rawQuery(sql, null);
		// moveToFirst is false for an empty result, which selects the null-returning branch;
		// otherwise rows are walked until isAfterLast.
		if(cursor.moveToFirst()){
			List<TopicOrReplyForm> list = new ArrayList<TopicOrReplyForm>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int accountid = cursor.getInt(cursor.getColumnIndex("accountid"));
				int toid = cursor.getInt(cursor.getColumnIndex("toid"));
				int activeid = cursor.getInt(cursor.getColumnIndex("activeid"));
				// isask is stored as an integer flag; any value other than 1 reads as false.
				boolean isAsk = cursor.getInt(cursor.getColumnIndex("isask")) == 1;
				int circleid = cursor.getInt(cursor.getColumnIndex("circleid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				// The photo argument is passed as null and filled in by setPhotos right after,
				// from the photo table.
				TopicOrReplyForm task = new TopicOrReplyForm(id, status, type, tips, accountid, toid, circleid, activeid, title,content, isAsk, lon, lat, dev, null);
				List<Photo> photoList = getPhotosByTaskId(db, id, type);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Collects every pending task of an account in a fixed order: topics and replies, notices,
	 * class feed posts, growth-record posts, then simple tasks. Null or empty results from the
	 * readers are skipped, so the returned list is never null and is simply empty when no table
	 * has rows.
	 */
	public static List<BaseTaskObject> getAllTasks(int accountId){
		List<BaseTaskObject> tasks = new ArrayList<BaseTaskObject>();
		List<TopicOrReplyForm> topicOrReplyForms = geTopicOrReplyForms(accountId);
		if(topicOrReplyForms!=null&&topicOrReplyForms.size()!=0){
			tasks.addAll(topicOrReplyForms);
		}
		List<SchoolNoticeForm> schoolNoticeForms = getSchoolNoticeForms(accountId);
		if(schoolNoticeForms!=null&&schoolNoticeForms.size()!=0){
			tasks.addAll(schoolNoticeForms);
		}
		List<TweetForm> tweetForms = geTweetForms(accountId);
		if(tweetForms!=null&&tweetForms.size()!=0){
			tasks.addAll(tweetForms);
		}
		List<TweetForm> growUpDocs = getGrowUpDoc(accountId);
		if(growUpDocs!=null&&growUpDocs.size()!=0){
			tasks.addAll(growUpDocs);
		}
		// simpletask is read without an account filter, so rows of every account are included.
		List<SimpleTaskItem> simpleTaskItems = getAllSimpleTaskItems();
		if(simpleTaskItems!=null&&simpleTaskItems.size()!=0){
			tasks.addAll(simpleTaskItems);
		}
		// Runs after all reads, so the objects returned still carry the status values from before
		// this reset. The comment table is not reset.
		resetTaskStatus();
		return tasks;
	}
	
	/**
	 * Sets status to 0 on every row of simpletask, notice, topic_reply and class_dynamic in one
	 * transaction. The statements carry no where clause, so rows of all accounts are reset.
	 */
	public static void resetTaskStatus(){
		SQLiteDatabase db = getDb();
		String sql = "update class_dynamic set status=0";
		String sql2 = "update topic_reply set status=0";
		String sql3 = "update notice set status=0";
		String sql4 = "update simpletask set status=0";
		db.beginTransaction();
		db.execSQL(sql4);
		db.execSQL(sql3);
		db.execSQL(sql2);
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Returns every simpletask row with no account or type filter, or null when the table is
	 * empty. No photos are loaded for these items.
	 */
	public static List<SimpleTaskItem> getAllSimpleTaskItems(){
		SQLiteDatabase db = getDb();
		String sql = "select * from simpletask";
		Cursor cursor = db.rawQuery(sql, null);
		List<SimpleTaskItem> list =null;
		if(cursor.moveToFirst()){
			list = new ArrayList<SimpleTaskItem>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String params = cursor.getString(cursor.getColumnIndex("params"));
				String tips = cursor .getString(cursor.getColumnIndex("tips"));
				SimpleTaskItem item = new SimpleTaskItem(id, status, type, tips,params);
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}else{
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Reads every topic_reply row of the account regardless of type, so topics, replies and
	 * activity topics come back together, each with the photos matching its own type. Returns null
	 * when the account has no rows.
	 */
	public static List<TopicOrReplyForm> geTopicOrReplyForms(int accountId){
		SQLiteDatabase db = getDb();
		String sql = "select * from topic_reply where "
				+ "accountid="+accountId;
		Cursor cursor = db.rawQuery(sql, null);
		db.beginTransaction();
		if(cursor.moveToFirst()){
			List<TopicOrReplyForm> list = new ArrayList<TopicOrReplyForm>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int accountid = cursor.getInt(cursor.getColumnIndex("accountid"));
				int toid = cursor.getInt(cursor.getColumnIndex("toid"));
				int activeid = cursor.getInt(cursor.getColumnIndex("activeid"));
				// saveTopicOrReply writes isask as 1 or 0.
				boolean isAsk = cursor.getInt(cursor.getColumnIndex("isask")) == 1;
				int circleid = cursor.getInt(cursor.getColumnIndex("circleid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				TopicOrReplyForm task = new TopicOrReplyForm(id, status, type, tips, accountid, toid, circleid, activeid, title,content, isAsk, lon, lat, dev, null);
				List<Photo> photoList = getPhotosByTaskId(db, id, type);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * 获得成长档案
	 */
	public static List<TweetForm> getGrowUpDoc(int accountId){
		SQLiteDatabase db = getDb();
		String sql = "select * from class_dynamic where "
				+ "accountid="+accountId+" and type=24";
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			List<TweetForm> list = new ArrayList<TweetForm>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int circleid = cursor.getInt(cursor.getColumnIndex("circleid"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String lbs = cursor.getString(cursor.getColumnIndex("lbs"));
				int topicId = cursor.getInt(cursor.getColumnIndex("topicid"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int isAsk = cursor.getInt(cursor.getColumnIndex("isask"));
				// The accountId argument rather than the stored column goes into the form; the
				// query already restricts rows to that account.
				TweetForm task = new TweetForm(id, status, type, tips, accountId, circleid, content, lon, lat, dev, lbs, isAsk==1, null, topicId);
				// The photo type is fixed, the same value the query filters on.
				List<Photo> photoList = getPhotosByTaskId(db, id, BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Reads the account's class_dynamic rows of type 1 across all circles. Photos are looked up
	 * with TYPE_CLASS_DYNAMIC rather than each row's own type column. Returns null when no row
	 * matches.
	 */
	public static List<TweetForm> geTweetForms(int accountId){
		SQLiteDatabase db = getDb();
		String sql = "select * from class_dynamic where "
				+ "accountid="+accountId+" and type=1";
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			List<TweetForm> list = new ArrayList<TweetForm>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int circleid = cursor.getInt(cursor.getColumnIndex("circleid"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String lbs = cursor.getString(cursor.getColumnIndex("lbs"));
				int topicId = cursor.getInt(cursor.getColumnIndex("topicid"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int isAsk = cursor.getInt(cursor.getColumnIndex("isask"));
				TweetForm task = new TweetForm(id, status, type, tips, accountId, circleid, content, lon, lat, dev, lbs, isAsk==1, null, topicId);
				List<Photo> photoList = getPhotosByTaskId(db, id, BaseTaskObject.TYPE_CLASS_DYNAMIC);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Same as the single-argument overload but also filters on circleid. The circleId parameter is
	 * put into each form instead of the column, which the filter makes equal anyway.
	 */
	public static List<TweetForm> geTweetForms(int accountId,int circleId){
		SQLiteDatabase db = getDb();
		String sql = "select * from class_dynamic where "
				+ "accountid="+accountId+" and type=1 and circleid="+circleId;
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			List<TweetForm> list = new ArrayList<TweetForm>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String lbs = cursor.getString(cursor.getColumnIndex("lbs"));
				int topicId = cursor.getInt(cursor.getColumnIndex("topicid"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int isAsk = cursor.getInt(cursor.getColumnIndex("isask"));
				TweetForm task = new TweetForm(id, status, type, tips, accountId,circleId, content, lon, lat, dev, lbs, isAsk==1, null, topicId);
				List<Photo> photoList = getPhotosByTaskId(db, id, BaseTaskObject.TYPE_CLASS_DYNAMIC);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		}else {
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Inserts the post into class_dynamic, takes the largest id in the table as the new row's id,
	 * writes that id back into tweetForm, and stores its local photo files under that id and the
	 * post's type. The photo inserts and the read-back run through the same db object inside this
	 * transaction. Returns the same, now updated, instance, or null when the id read-back finds no
	 * row.
	 */
	public static TweetForm SaveTweetForm(TweetForm tweetForm,List<String> files){
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("circleid", tweetForm.getCircleId());
		cv.put("accountid", tweetForm.getAccountId());
		cv.put("content", tweetForm.getContent());
		cv.put("lat", tweetForm.getLat());
		cv.put("lon", tweetForm.getLon());
		cv.put("dev", tweetForm.getDev());
		cv.put("lbs", tweetForm.getLbs());
		cv.put("topicid", tweetForm.getTopicId());
		cv.put("tips", tweetForm.getTips());
		cv.put("status", tweetForm.getStatus());
		cv.put("type", tweetForm.getType());
		// Stored as 1 or 0, matching the == 1 checks in the readers.
		cv.put("isask", tweetForm.isAsk()?1:0);
		db.insert("class_dynamic", null, cv);
		// The id is not taken from insert's return value; it is read back as the highest id now in
		// class_dynamic, which this insert is taken to have produced.
		String sql = "select id from class_dynamic order by id desc limit 1 ;";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			tweetForm.setId(id);
			//保存对应的照片
			List<Photo> photos = insertPhotos(db,id, files,tweetForm.getType());
			tweetForm.setPhotos(photos);
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			// A null result tells the caller that no id could be assigned to the form.
			tweetForm = null;
		}
		return tweetForm;
	}

	
	/**
	 * 保存表单，同时保存网络返回的照片信息
	 */
	public static TweetForm SaveTweetForm(TweetForm tweetForm,List<String> files,List<PhotoItem> photosFromNetwork){
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("circleid", tweetForm.getCircleId());
		cv.put("accountid", tweetForm.getAccountId());
		cv.put("content", tweetForm.getContent());
		cv.put("lat", tweetForm.getLat());
		cv.put("lon", tweetForm.getLon());
		cv.put("dev", tweetForm.getDev());
		cv.put("lbs", tweetForm.getLbs());
		cv.put("topicid", tweetForm.getTopicId());
		cv.put("tips", tweetForm.getTips());
		cv.put("status", tweetForm.getStatus());
		cv.put("type", tweetForm.getType());
		cv.put("isask", tweetForm.isAsk()?1:0);
		db.insert("class_dynamic", null, cv);
		String sql = "select id from class_dynamic order by id desc limit 1 ;";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			tweetForm.setId(id);
			//保存对应的照片
			List<Photo> photos = insertPhotos(db,id, files,tweetForm.getType(),photosFromNetwork);
			tweetForm.setPhotos(photos);
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			tweetForm = null;
		}
		return tweetForm;
	}

	
	
	/**
	 * Reads the account's notice rows of type 6 and loads each notice's photos by its own type.
	 * publishDt is read as a string even though saveSchoolNoticeForm stores a millisecond count
	 * there; SQLite returns that number as its decimal text. Returns null when no row matches.
	 */
	public static List<SchoolNoticeForm> getSchoolNoticeForms(int accountId){
		SQLiteDatabase db = getDb();
		String sql = "select * from notice where "
				+ "accountid="+accountId+" and type=6";
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			List<SchoolNoticeForm> list = new ArrayList<SchoolNoticeForm>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int cateid = cursor.getInt(cursor.getColumnIndex("cateid"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String expireDt = cursor.getString(cursor.getColumnIndex("expireDt"));
				String publishDt = cursor.getString(cursor.getColumnIndex("publishDt"));
				// accountId comes from the argument; the null photo argument is replaced by
				// setPhotos below.
				SchoolNoticeForm task = new SchoolNoticeForm(id, status, type, tips, accountId, cateid, title, content, expireDt, null, publishDt);
				List<Photo> photoList = getPhotosByTaskId(db, id, type);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Reads topic_reply rows of type 8 in one circle for the account. Returns null when none
	 * match.
	 */
	public static List<TopicOrReplyForm> getUnUploadedTopicsByCircleId(int accountId,int cid) {
		SQLiteDatabase db = getDb();
		String sql = "select * from topic_reply where "
				+ "accountid=" + accountId + " and type="
				+ 8 + " and circleid=" + cid;
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			List<TopicOrReplyForm> list = new ArrayList<TopicOrReplyForm>();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int accountid = cursor.getInt(cursor
						.getColumnIndex("accountid"));
				// toid and activeid are fixed at 0 here rather than read from the row.
				int toid = 0;
				int activeid = 0;
				boolean isAsk = cursor.getInt(cursor.getColumnIndex("isask")) == 1;
				int circleid = cursor
						.getInt(cursor.getColumnIndex("circleid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				TopicOrReplyForm task = new TopicOrReplyForm(id, status, type,
						tips, accountid, toid, circleid, activeid, title,
						content, isAsk, lon, lat, dev, null);
				List<Photo> photoList = getPhotosByTaskId(db, id, type);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		} else {
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	/**
	 * Same as getUnUploadedTopicsByCircleId without the circle filter: every type-8 topic_reply
	 * row of the account, with toid and activeid set to 0.
	 */
	public static List<TopicOrReplyForm> getUnUploadedTopics(int accountId) {
		SQLiteDatabase db = getDb();
		String sql = "select * from topic_reply where "
				+ "accountid=" + accountId + " and type="
				+ 8;
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			List<TopicOrReplyForm> list = new ArrayList<TopicOrReplyForm>();
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String tips = cursor.getString(cursor.getColumnIndex("tips"));
				int accountid = cursor.getInt(cursor
						.getColumnIndex("accountid"));
				int toid = 0;
				int activeid = 0;
				boolean isAsk = cursor.getInt(cursor.getColumnIndex("isask")) == 1;
				int circleid = cursor
						.getInt(cursor.getColumnIndex("circleid"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String dev = cursor.getString(cursor.getColumnIndex("dev"));
				TopicOrReplyForm task = new TopicOrReplyForm(id, status, type,
						tips, accountid, toid, circleid, activeid, title,
						content, isAsk, lon, lat, dev, null);
				List<Photo> photoList = getPhotosByTaskId(db, id, type);
				task.setPhotos(photoList);
				list.add(task);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
			return list;
		} else {
			db.setTransactionSuccessful();
			db.endTransaction();
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Inserts a topic or reply form, assigns it the highest id now in topic_reply, and stores its
	 * local photo files under that id and the form's type. The insertPhotos overload used here
	 * begins its own transaction on the same connection, which Android nests inside this one, so
	 * the outer commit at the end decides whether the photo rows persist.
	 */
	public static TopicOrReplyForm saveTopicOrReply(TopicOrReplyForm item,List<String> files){
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("accountid", item.getAccountId());
		cv.put("toid", item.getToId());
		cv.put("circleid", item.getCircleId());
		cv.put("activeid", item.getActiveId());
		cv.put("title", item.getTitle());
		cv.put("content", item.getContent());
		cv.put("isask", item.isAsk()?1:0);
		cv.put("lon", item.getLon());
		cv.put("lat", item.getLat());
		cv.put("dev", item.getDev());
		cv.put("status", item.getStatus());
		cv.put("tips", item.getTips());
		cv.put("type", item.getType());
		db.insert("topic_reply", null, cv);
		String sql = "select id from topic_reply order by id desc limit 1 ;";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			item.setId(id);
			List<Photo> photos = insertPhotos(db,id, files,item.getType());
			item.setPhotos(photos);
			cursor.close();
			AppLog.i("帖子或回复表单存入数据库成功");
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{
			db.setTransactionSuccessful();
			db.endTransaction();
			AppLog.i("帖子或回复表单存入数据库失败");
			cursor.close();
			// null tells the caller no id was assigned.
			item = null;
		}
		return item;
	}
	
	/**
	 * Inserts only params and type into simpletask, then reads back the highest id as the task's
	 * id. Status and tips are not written here, so they take whatever the table supplies. No
	 * transaction is used. Returns null if the read-back finds no row.
	 */
	public static SimpleTaskItem saveSimpleTask(SimpleTaskItem task){
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put("params", task.getParams());
		cv.put("type", task.getType());
		db.insert("simpletask", null, cv);
		String sql = "select id from simpletask order by id desc limit 1 ;";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			task.setId(id);
			cursor.close();
		}else{
			cursor.close();
			task = null;
		}
		return task;
	}
	
	/**
	 * Stores accountid, subjectid, toid and content in the comment table and assigns the highest
	 * id found there afterwards. No transaction and no photos are involved; returns null if the
	 * read-back is empty. No method in this class reads the comment table, so comments are not
	 * part of getAllTasks.
	 */
	public static CommentForm saveComentForm(CommentForm comment){
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put("accountid", comment.getAccountId());
		cv.put("subjectid", comment.getSubjectId());
		cv.put("toid", comment.getToId());
		cv.put("content", comment.getContent());
		db.insert("comment", null, cv);
		String sql = "select id from comment order by id desc limit 1 ;";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			comment.setId(id);
			cursor.close();
		}else{
			cursor.close();
			comment = null;
		}
		return comment;
	}
	
	/**
	 * Inserts the notice, assigns the highest id in notice, and stores its photos under that id
	 * and the notice's type, all inside one transaction.
	 */
	public static SchoolNoticeForm saveSchoolNoticeForm(SchoolNoticeForm task,List<String> files){
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("accountid", task.getAccountid());
		cv.put("title", task.getTitle());
		cv.put("type", task.getType());
		cv.put("cateid", task.getCateid());
		cv.put("expireDt", task.getExpireDt());
		cv.put("content", task.getContent());
		cv.put("status", task.getStatus());
		// publishDt is set to the save time in epoch milliseconds, replacing whatever the form
		// carried.
		cv.put("publishDt", System.currentTimeMillis());
		db.insert("notice", null, cv);
		String sql = "select id from notice order by id desc limit 1 ;";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			task.setId(id);
			//保存对应的照片
			List<Photo> photos = insertPhotos(db,id, files,task.getType());
			task.setPhotos(photos);
			cursor.close();
			AppLog.i("公告表单存入数据库成功");
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{
			AppLog.i("公告表单存入数据库失败");
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			task = null;
		}
		return task;
	}
	
	/**
	 * 更新照片的状态
	 */
	public static void updatePhotoStatus(List<Photo> photos){
		SQLiteDatabase db = getDb();
		if(photos==null||photos.size()==0){
			return;
		}
		int size = photos.size();
		db.beginTransaction();
		for(int i=0;i<size;i++){
			Photo photo = photos.get(i);
			String sql = "update photo set status="+photo.getStatus()+" where id="+photo.getId();
			db.execSQL(sql);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 更新照片的状态、文件名和尺寸
	 */
	public static Boolean updatePhotos(List<Photo> photos){
		SQLiteDatabase db = getDb();
		if(photos==null||photos.size()==0){
			return true;
		}
		int size = photos.size();
		db.beginTransaction();
		for(int i=0;i<size;i++){
			Photo photo = photos.get(i);
			String sql = "update photo set status="+photo.getStatus()+" ,filename=? ,width="+photo.getWidth()+" ,height="+photo.getHeight()+" where id="+photo.getId();
			db.execSQL(sql, new Object[]{photo.getFileName()});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}
	
	/**
	 * 保存任务对应的照片
	 */
	public static List<Photo> insertPhotos(int id,List<String> files,int type,List<PhotoItem> photosFromNetwork){
		SQLiteDatabase db = getDb();
		if(files==null||files.size()==0){
			return null;
		}
		int size = files.size();
		// This overload opens no transaction, so each insert commits on its own unless a
		// transaction is already active on the connection.
		for(int i=0;i<size;i++){
			String filePath = files.get(i);
			if(filePath.indexOf("http://")!=-1){//网络图片
				if(photosFromNetwork==null||photosFromNetwork.size()==0)continue;
				String[] splits = filePath.split("/");
				if(splits.length==1)continue;
				String fileName = splits[splits.length-1].split("!")[0];
				int photosize = photosFromNetwork.size();
				for(int j=0;j<photosize;j++){
					PhotoItem photoItem = photosFromNetwork.get(j);
					String oriFileName = photoItem.getFile_s();
					// Matching is by substring containment, and the break stores at most one row
					// per URL.
					if(oriFileName.indexOf(fileName)!=-1){
						ContentValues cv = new ContentValues();
						cv.put("filename", fileName);
						cv.put("width", photoItem.getWidth());
						cv.put("height", photoItem.getHeight());
						cv.put("type", type);
						cv.put("status", 3);
						cv.put("taskid", id);
						db.insert("photo", null, cv);
						break;
					}
				}
			}else{//本地图片
				File file = new File(filePath);
				// Paths whose file does not exist are skipped without logging.
				if(!file.exists())continue;
				try {
					ExifInterface exif = new ExifInterface(filePath);
					String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
					String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
					// When an EXIF tag is absent getAttribute gives null, which string
					// concatenation turns into "null", so a photo with neither tag gets device
					// "null_null".
					String dev = exif.getAttribute(ExifInterface.TAG_MAKE)+"_"+exif.getAttribute(ExifInterface.TAG_MODEL);
					String oriDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
					ContentValues cv = new ContentValues();
					cv.put("lat", lat);
					cv.put("lon", lon);
					cv.put("device", dev);
					cv.put("oridate", oriDate);
					cv.put("taskid", id);
					cv.put("url", filePath);
					cv.put("type", type);
					db.insert("photo", null, cv);
				} catch (IOException e) {
					// A file whose EXIF data cannot be read is logged and left out, and the loop
					// moves on to the next path.
					AppLog.e(e.getMessage());
				}
			}
		}
		// Re-reads through getDb(), and any rows saved earlier under the same taskid and type are
		// returned as well.
		return getPhotosByTaskId(id,type);
	}
	
	/**
	 * Same logic as the overload without db, but every insert and the final read go through the
	 * caller's connection. No transaction is opened here, so the rows commit or roll back with the
	 * caller's transaction.
	 */
	public static List<Photo> insertPhotos(SQLiteDatabase db,int id,List<String> files,int type,List<PhotoItem> photosFromNetwork){
		if(files==null||files.size()==0){
			return null;
		}
		int size = files.size();
		for(int i=0;i<size;i++){
			String filePath = files.get(i);
			if(filePath.indexOf("http://")!=-1){//网络图片
				if(photosFromNetwork==null||photosFromNetwork.size()==0)continue;
				String[] splits = filePath.split("/");
				if(splits.length==1)continue;
				String fileName = splits[splits.length-1].split("!")[0];
				int photosize = photosFromNetwork.size();
				for(int j=0;j<photosize;j++){
					PhotoItem photoItem = photosFromNetwork.get(j);
					String oriFileName = photoItem.getFile_s();
					if(oriFileName.indexOf(fileName)!=-1){
						ContentValues cv = new ContentValues();
						cv.put("filename", fileName);
						cv.put("width", photoItem.getWidth());
						cv.put("height", photoItem.getHeight());
						cv.put("type", type);
						cv.put("status", 3);
						cv.put("taskid", id);
						db.insert("photo", null, cv);
						break;
					}
				}
			}else{//本地图片
				File file = new File(filePath);
				if(!file.exists())continue;
				try {
					ExifInterface exif = new ExifInterface(filePath);
					String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
					String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
					String dev = exif.getAttribute(ExifInterface.TAG_MAKE)+"_"+exif.getAttribute(ExifInterface.TAG_MODEL);
					String oriDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
					ContentValues cv = new ContentValues();
					cv.put("lat", lat);
					cv.put("lon", lon);
					cv.put("device", dev);
					cv.put("oridate", oriDate);
					cv.put("taskid", id);
					cv.put("url", filePath);
					cv.put("type", type);
					db.insert("photo", null, cv);
				} catch (IOException e) {
					AppLog.e(e.getMessage());
				}
			}
		}
		return getPhotosByTaskId(db,id,type);
	}
	
	/**
	 * Treats every entry as a local file path and stores an EXIF-based row for each existing file
	 * inside its own transaction.
	 */
	public static List<Photo> insertPhotos(int id,List<String> files,int type){
		SQLiteDatabase db = getDb();
		if(files==null||files.size()==0){
			return null;
		}
		int size = files.size();
		// The transaction is opened only after the empty check, so empty input returns without
		// touching the database.
		db.beginTransaction();
		for(int i=0;i<size;i++){
			String filePath = files.get(i);
			File file = new File(filePath);
			if(!file.exists())continue;
			try {
				ExifInterface exif = new ExifInterface(filePath);
				String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
				String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
				String dev = exif.getAttribute(ExifInterface.TAG_MAKE)+"_"+exif.getAttribute(ExifInterface.TAG_MODEL);
				String oriDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
				ContentValues cv = new ContentValues();
				cv.put("lat", lat);
				cv.put("lon", lon);
				cv.put("device", dev);
				cv.put("oridate", oriDate);
				cv.put("taskid", id);
				cv.put("url", filePath);
				cv.put("type", type);
				db.insert("photo", null, cv);
			} catch (IOException e) {
				AppLog.e(e.getMessage());
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// The read-back runs after the transaction ends, so it sees the rows just committed.
		return getPhotosByTaskId(id,type);
	}
	
	/**
	 * Local-file variant on the caller's connection. Its beginTransaction nests inside any
	 * transaction the caller holds, as in saveTopicOrReply and SaveTweetForm. The final read runs
	 * on that same connection, so it sees the new rows before the outer commit.
	 */
	public static List<Photo> insertPhotos(SQLiteDatabase db,int id,List<String> files,int type){
		if(files==null||files.size()==0){
			return null;
		}
		int size = files.size();
		db.beginTransaction();
		for(int i=0;i<size;i++){
			String filePath = files.get(i);
			File file = new File(filePath);
			if(!file.exists())continue;
			try {
				ExifInterface exif = new ExifInterface(filePath);
				String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
				String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
				String dev = exif.getAttribute(ExifInterface.TAG_MAKE)+"_"+exif.getAttribute(ExifInterface.TAG_MODEL);
				String oriDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
				ContentValues cv = new ContentValues();
				cv.put("lat", lat);
				cv.put("lon", lon);
				cv.put("device", dev);
				cv.put("oridate", oriDate);
				cv.put("taskid", id);
				cv.put("url", filePath);
				cv.put("type", type);
				db.insert("photo", null, cv);
			} catch (IOException e) {
				AppLog.e(e.getMessage());
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return getPhotosByTaskId(db,id,type);
	}
	
	/**
	 * 获取任务相对的照片
	 */
	public static List<Photo> getPhotosByTaskId(int taskId,int type){
		SQLiteDatabase db = getDb();
		String sql = "select * from photo where taskid="+taskId+" and type="+type;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			List<Photo> list = new ArrayList<Photo>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String device = cursor.getString(cursor.getColumnIndex("device"));
				String oriDate = cursor.getString(cursor.getColumnIndex("oridate"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				int width = cursor.getInt(cursor.getColumnIndex("width"));
				int height = cursor.getInt(cursor.getColumnIndex("height"));
				// size is never written by this class; getInt on a null column yields 0.
				int size = cursor.getInt(cursor.getColumnIndex("size"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				Photo photo = new Photo(id, fileName, width, height, lon, lat, size, device, oriDate, status, taskId, url, type);
				list.add(photo);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		cursor.close();
		return null;
	}
	/**
	 * 获取表单对应的照片,在事务中进行处理,需要传进来一个db对象
	 */
	public static List<Photo> getPhotosByTaskId(SQLiteDatabase db,int taskId,int type){
		String sql = "select * from photo where taskid="+taskId+" and type="+type;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			List<Photo> list = new ArrayList<Photo>();
			while(!cursor.isAfterLast()){
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String device = cursor.getString(cursor.getColumnIndex("device"));
				String oriDate = cursor.getString(cursor.getColumnIndex("oridate"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				int width = cursor.getInt(cursor.getColumnIndex("width"));
				int height = cursor.getInt(cursor.getColumnIndex("height"));
				int size = cursor.getInt(cursor.getColumnIndex("size"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				Photo photo = new Photo(id, fileName, width, height, lon, lat, size, device, oriDate, status, taskId, url, type);
				list.add(photo);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * 删除班级圈动态表单
	 */
	public static void deleteClassDynamicTaskById(int id){
		SQLiteDatabase db = getDb();
		String sql = "delete  from class_dynamic where id="+id;
		db.execSQL(sql);
	}
	
	/**
	 * 删除评论表单
	 */
	public static void deleteCommentById(int id){
		SQLiteDatabase db = getDb();
		String sql = "delete  from comment where id="+id;
		db.execSQL(sql);
	}
	
	
	/**
	 * deleteTask routes every simple-task type here.
	 */
	public static void deleteSimpleTaskById(int id){
		SQLiteDatabase db = getDb();
		String sql = "delete  from simpletask where id="+id;
		db.execSQL(sql);
	}
	
	/**
	 * Maps the task's type to its table and deletes the row with the task's id there. A null task,
	 * or a type with no case, does nothing. The mapping must stay in step with updateTaskStatus,
	 * since both choose the table from the same type constants. Photo rows are not removed.
	 */
	public static void deleteTask(BaseTaskObject task){
		if(task!=null){
			switch (task.getType()) {
			case BaseTaskObject.TYPE_CLASS_DYNAMIC://班级圈动态
			case BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC://成长档案
				deleteClassDynamicTaskById(task.getId());
				break;
			// Both comment types live in the comment table.
			case BaseTaskObject.TYPE_CLASS_COMMENT:
			case BaseTaskObject.TYPE_TOPIC_COMMENT:
				deleteCommentById(task.getId());
				break;
			case BaseTaskObject.TYPE_SCHOOL_NOTICE://校园公告
				deleteSchoolNotice(task.getId());
				break;
			case BaseTaskObject.TYPE_PUBLISH_TOPIC://话题
			case BaseTaskObject.TYPE_PUBLISH_REPLY://回复表单
				deleteTopicFormById(task.getId());
				break;
			case BaseTaskObject.TYPE_UPDATE_CLASS_BANNER:
				deleteSimpleTaskById(task.getId());
				break;
			case BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR:
				deleteSimpleTaskById(task.getId());
				break;
			case BaseTaskObject.TYPE_PERSONAL_SPACE_AVATAR:
				deleteSimpleTaskById(task.getId());
				break;
			case BaseTaskObject.TYPE_PERSONAL_SPCE_BANNER:
				deleteSimpleTaskById(task.getId());
				break;
			// Activity topics share topic_reply with topics and replies.
			case BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC:
				deleteTopicFormById(task.getId());
				break;
			case BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_AVATAR:
				deleteSimpleTaskById(task.getId());
				break;
			case BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_BANNER:
				deleteSimpleTaskById(task.getId());
			}
		}
	}
	
	/**
	 * Deletes the notice row only, leaving its photo rows in place.
	 */
	public static void deleteSchoolNotice(int noticeId){
		SQLiteDatabase db = getDb();
		String sql = "delete  from notice where id="+noticeId;
		db.execSQL(sql);
	}
	
	/**
	 * 删除话题讨论表单
	 */
	public static void deleteTopicFormById(int id){
		SQLiteDatabase db = getDb();
		String sql = "delete  from topic_reply where id="+id;
		db.execSQL(sql);
	}
	
	/**
	 * 更新每个任务对应的提示信息和状态信息
	 */
	public static void updateTaskStatus(BaseTaskObject task){
		SQLiteDatabase db = getDb();
		// Stays empty for a type with no case, and the isEmpty check below then skips the update.
		String table = "";
		switch (task.getType()) {
		case BaseTaskObject.TYPE_CLASS_DYNAMIC://班级圈动态
		case BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC://成长档案
			table = "class_dynamic";
			break;
		case BaseTaskObject.TYPE_CLASS_COMMENT:
		case BaseTaskObject.TYPE_TOPIC_COMMENT:
			table = "comment";
			break;
		case BaseTaskObject.TYPE_SCHOOL_NOTICE://校园公告
			table = "notice";
			break;
		case BaseTaskObject.TYPE_PUBLISH_TOPIC://话题
		case BaseTaskObject.TYPE_PUBLISH_REPLY://回复表单
			table = "topic_reply";
			break;
		case BaseTaskObject.TYPE_UPDATE_CLASS_BANNER:
			table = "simpletask";
			break;
		case BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR:
			table = "simpletask";
			break;
		case BaseTaskObject.TYPE_PERSONAL_SPACE_AVATAR:
			table = "simpletask";
			break;
		case BaseTaskObject.TYPE_PERSONAL_SPCE_BANNER:
			table = "simpletask";
			break;
		case BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC:
			table = "topic_reply";
			break;
		case BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_AVATAR:
			table = "simpletask";
			break;
		case BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_BANNER:
			table = "simpletask";
			break;
		}
		if (!TextUtils.isEmpty(table)) {
			String sql = "update " + table + " set status="
					+ task.getStatus() + " , tips=? where id=" + task.getId();
			db.execSQL(sql, new Object[]{task.getTips()});
		}
	}
}
