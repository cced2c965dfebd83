/*
 * Runs one background pipeline for upload tasks. addTask and deleteTask, from any thread, change
 * tasks and queued while holding the tasks lock and feed or drain queue. The daemon worker made by
 * start takes one task at a time, runs the picture step, posts the form and writes the outcome
 * back under the same lock. queued holds type_id keys so a task cannot be in the pipeline twice,
 * and the unlocked fields pictureResult and uploadedPhotos carry the picture outcome to the
 * worker. Tasks added before start wait on the queue until the worker exists.
 */
package com.dorvonex.engine;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.api.BaseApi;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.CommentForm;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.SchoolNoticeForm;
import com.dorvonex.bean.SimpleTaskItem;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.db.TaskDao;
import com.dorvonex.service.DorvonexService;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps the upload tasks (publish forms, comments, picture changes): at start the logged-in
 * user's stored tasks, then each task added. One worker thread takes the queued tasks in turn:
 * it uploads the task's photos, then makes the task's publish call. Status -1 failed, 0 pending,
 * 1 done with tips = the new id on the server. Every change is stored and broadcast as
 * "com.dorvonex.task.change" with the task as extra "task"; a done task leaves the list and the
 * database.
 */
public class TaskHandlerController {
	/** Told when a task's photos are all uploaded (SUCCESS) or have given up (ERROR). */
	public interface OnPictureUploadListener {
		/**
		 * photos is the task's photo list after the picture step; publish reads file names and
		 * sizes from it.
		 */
		void onComplete(int result, List<Photo> photos);
	}

	/** 图片上传目录 */
	private static final String DIR = "topic/ori";

	private final MyApplication application;
	/**
	 * Every task known here, pending or failed; done ones are removed. Compound steps lock on this
	 * list itself, and that same lock guards queued.
	 */
	private final List<BaseTaskObject> tasks = Collections.synchronizedList(new ArrayList<BaseTaskObject>());
	/**
	 * Guards against a second worker and a second load of stored tasks.
	 */
	private boolean started;
	/**
	 * Unbounded; the worker blocks in take until a task arrives.
	 */
	private final BlockingQueue<BaseTaskObject> queue = new LinkedBlockingQueue<BaseTaskObject>();
	/** Type and id of the tasks queued or being worked on. */
	private final Set<String> queued = new HashSet<String>();
	private final PictureUploadingController pictureController;
	// Written by pictureController's listener, on the worker thread.
	private int pictureResult;
	/**
	 * Copy of the photos the listener last reported; publish uses it only when pictureResult is
	 * SUCCESS, which handle resets before every run.
	 */
	private List<Photo> uploadedPhotos;

	public TaskHandlerController(MyApplication application) {
		this.application = application;
		// The listener only records the outcome; handle reads it once pictureController.start
		// returns.
		pictureController = new PictureUploadingController(new OnPictureUploadListener() {
			@Override
			public void onComplete(int result, List<Photo> photos) {
				pictureResult = result;
				// Copied, so later changes to the listener's list do not reach publish.
				uploadedPhotos = new ArrayList<Photo>(photos);
			}
		}, application);
	}

	/** Starts the worker and queues the stored tasks of the logged-in user. */
	public void start() {
		// A second call returns here, so a controller has one worker and loads its stored tasks
		// once.
		if (started) {
			return;
		}
		started = true;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// Ends only when interrupted while waiting in take; as a daemon thread it does not
				// keep the process alive.
				while (true) {
					try {
						// The next take comes only after handle returns, so tasks are uploaded one
						// after another.
						handle(queue.take());
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "TaskHandler");
		worker.setDaemon(true);
		worker.start();
		// Stored tasks go through addTask like new ones: failed ones are reset to pending, done
		// ones are skipped and a repeated type and id is dropped. The worker is already running,
		// so it may start on the first task while this loop continues.
		for (BaseTaskObject task : TaskDao.getAllTasks(SharedPreferencesUtils.getLoginId(application))) {
			addTask(task);
		}
	}

	/**
	 * Snapshot taken under the lock, so callers can iterate while the worker edits the list.
	 */
	public List<BaseTaskObject> getAllTasks() {
		synchronized (tasks) {
			return new ArrayList<BaseTaskObject>(tasks);
		}
	}

	/**
	 * Queues the task as pending: a new task, or a failed one tried again. A task that is done, or
	 * whose type and id are queued already, is left alone. The list keeps the object given last.
	 */
	public void addTask(BaseTaskObject task) {
		synchronized (tasks) {
			// The status test comes first, so a done task never claims a key; queued.add returns
			// false when the key is there already, e.g. type 8 id 5 added again as "8_5" while the
			// first is still pending.
			if (task.getStatus() > 0 || !queued.add(key(task))) {
				return;
			}
			// A failed task re-added as a new object replaces the old one in its slot, keeping
			// list order.
			int index = indexOf(task);
			if (index < 0) {
				tasks.add(task);
			} else {
				tasks.set(index, task);
			}
		}
		// Status, storage, broadcast and service start run outside the lock; the task reaches the
		// queue last, so the worker never takes it before it is pending and stored.
		task.setStatus(0);
		TaskDao.updateTaskStatus(task);
		notifyChange(task);
		// Sent for every added task; for a service already running, Android only delivers another
		// start command.
		application.startService(new Intent(application, DorvonexService.class));
		queue.add(task);
	}

	/** 删除任务：从列表、队列和数据库中移除 */
	public void deleteTask(BaseTaskObject task) {
		synchronized (tasks) {
			int index = indexOf(task);
			if (index >= 0) {
				// Removes the listed object and, if it is still waiting, the same object from the
				// queue; a task the worker already took stays in handle, which then finds it gone.
				queue.remove(tasks.remove(index));
			}
			// Freed even when the list held no such task, so the same type and id can be added
			// again.
			queued.remove(key(task));
		}
		// Storage deletion and the broadcast happen even if the task was not in the list.
		TaskDao.deleteTask(task);
		notifyChange(task);
	}

	private void handle(BaseTaskObject task) {
		JsonElement data = null;
		try {
			// Reset before each run, so a listener that never fires cannot leave an earlier task's
			// SUCCESS behind.
			pictureResult = PictureUploadingController.ERROR;
			// Its listener must report before this returns; an outcome reported later is not seen
			// and the task counts as failed.
			pictureController.start(task, DIR);
			if (pictureResult == PictureUploadingController.SUCCESS) {
				data = publish(task, uploadedPhotos);
			}
		} catch (RuntimeException e) {
			AppLog.e("任务处理失败：" + e);
		}
		synchronized (tasks) {
			// The key is released first, so even a task deleted meanwhile can be added again
			// afterwards.
			queued.remove(key(task));
			// 处理期间已被删除
			if (!tasks.contains(task)) {
				// Returns before any status, storage or broadcast change, so deleteTask's result
				// stands.
				return;
			}
			if (data != null) {
				// tips receives the new server id: a JSON primitive such as 1234 becomes "1234",
				// while an object or array gives "".
				task.setTips(data.isJsonPrimitive() ? data.getAsString() : "");
				task.setStatus(1);
				// A done task leaves the list at once; its stored row is deleted below, outside
				// the lock.
				tasks.remove(task);
			} else {
				task.setStatus(-1);
			}
		}
		// Storage writes and the broadcast run outside the lock so other threads can add or delete
		// meanwhile.
		if (task.getStatus() == 1) {
			TaskDao.deleteTask(task);
		} else {
			TaskDao.updateTaskStatus(task);
		}
		notifyChange(task);
	}

	/** The task's publish call: its data (the new id), or null when it failed. */
	private JsonElement publish(BaseTaskObject task, List<Photo> photos) {
		// Builds route and parameters by task type; fetch hands back the data directly, so the
		// call completes on the worker thread.
		Map<String, String> params = new HashMap<String, String>();
		String route;
		// Each photo becomes an object of filename, width and height; two photos give a
		// two-element JSON array string.
		JsonArray photoArray = new JsonArray();
		for (Photo photo : photos) {
			JsonObject item = new JsonObject();
			item.addProperty("filename", photo.getFileName());
			item.addProperty("width", photo.getWidth());
			item.addProperty("height", photo.getHeight());
			photoArray.add(item);
		}
		// dir and photos go into every map, but the comment and picture-change branches clear them
		// again.
		params.put("dir", DIR);
		params.put("photos", photoArray.toString());
		switch (task.getType()) {
		case BaseTaskObject.TYPE_PUBLISH_TOPIC:// 话题
		case BaseTaskObject.TYPE_PUBLISH_REPLY:// 回复
		case BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC:// 活动话题，或活动话题的回复
			TopicOrReplyForm form = (TopicOrReplyForm) task;
			params.put("accountid", text(form.getAccountId()));
			params.put("content", text(form.getContent()));
			params.put("lon", text(form.getLon()));
			params.put("lat", text(form.getLat()));
			params.put("dev", text(form.getDev()));
			// The reply type always takes this branch; a topic or activity topic does too when
			// toId is non-zero, e.g. an activity topic with toId 12 posts topicid 12 to
			// topic/reply.
			if (task.getType() == BaseTaskObject.TYPE_PUBLISH_REPLY || form.getToId() != 0) {
				route = "topic/reply";
				params.put("topicid", text(form.getToId()));
			} else {
				route = "topic/publish";
				params.put("circleid", text(form.getCircleId()));
				params.put("activityid", text(form.getActiveId()));
				params.put("title", text(form.getTitle()));
				params.put("isask", form.isAsk() ? "1" : "0");
			}
			break;
		case BaseTaskObject.TYPE_CLASS_DYNAMIC:// 班级动态
		case BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC:// 成长档案
			TweetForm tweet = (TweetForm) task;
			// Both types share TweetForm and its parameters; only the route differs.
			route = task.getType() == BaseTaskObject.TYPE_CLASS_DYNAMIC ? "tweet/publish" : "growdoc/publish";
			params.put("accountid", text(tweet.getAccountId()));
			params.put("circleid", text(tweet.getCircleId()));
			params.put("content", text(tweet.getContent()));
			params.put("lon", text(tweet.getLon()));
			params.put("lat", text(tweet.getLat()));
			params.put("dev", text(tweet.getDev()));
			params.put("lbs", text(tweet.getLbs()));
			params.put("isask", tweet.isAsk() ? "1" : "0");
			params.put("topicid", text(tweet.getTopicId()));
			break;
		case BaseTaskObject.TYPE_SCHOOL_NOTICE:// 校园公告
			SchoolNoticeForm notice = (SchoolNoticeForm) task;
			route = "notice/publish";
			params.put("accountid", text(notice.getAccountid()));
			params.put("cateid", text(notice.getCateid()));
			params.put("title", text(notice.getTitle()));
			params.put("content", text(notice.getContent()));
			params.put("expiredt", text(notice.getExpireDt()));
			break;
		case BaseTaskObject.TYPE_CLASS_COMMENT:// 班级动态评论
		case BaseTaskObject.TYPE_TOPIC_COMMENT:// 话题评论
			CommentForm comment = (CommentForm) task;
			route = task.getType() == BaseTaskObject.TYPE_CLASS_COMMENT ? "tweet/comment" : "topic/comment";
			// Drops dir and photos set above: comments send only these four fields.
			params.clear();
			params.put("accountid", text(comment.getAccountId()));
			params.put("subjectid", text(comment.getSubjectId()));
			params.put("toid", text(comment.getToId()));
			params.put("content", text(comment.getContent()));
			break;
		case BaseTaskObject.TYPE_UPDATE_CLASS_BANNER:
		case BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR:
		case BaseTaskObject.TYPE_PERSONAL_SPACE_AVATAR:
		case BaseTaskObject.TYPE_PERSONAL_SPCE_BANNER:
		case BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_AVATAR:
		case BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_BANNER:// 更换头像、封面
			route = "picture/change";
			// Drops dir and photos; the call carries only the stored params plus accountid and
			// type.
			params.clear();
			// A null stored string gives a null map from Gson, which the check below skips.
			Map<String, String> taskParams = new Gson().fromJson(((SimpleTaskItem) task).getParams(),
					new TypeToken<Map<String, String>>() {
					}.getType());
			if (taskParams != null) {
				params.putAll(taskParams);
			}
			// Put after putAll, so accountid and type found in the stored params are replaced by
			// the logged-in id and the task type.
			params.put("accountid", text(SharedPreferencesUtils.getLoginId(application)));
			params.put("type", text(task.getType()));
			break;
		default:
			// Unknown type: no call and a null result, so handle marks the task failed.
			return null;
		}
		// Its return becomes handle's data: non-null marks the task done.
		return BaseApi.fetch(route, params);
	}

	private static String text(Object value) {
		// null becomes "" so no value is the text "null"; numbers are printed, e.g. 0 as "0".
		return value == null ? "" : String.valueOf(value);
	}

	private static String key(BaseTaskObject task) {
		// Type and id joined by "_", e.g. type 8 id 5 gives "8_5", so equal ids of different types
		// stay apart.
		return task.getType() + "_" + task.getId();
	}

	/** Call holding tasks. */
	private int indexOf(BaseTaskObject task) {
		// Linear scan comparing keys, not objects, so a fresh copy of a stored task finds its
		// slot.
		for (int i = 0; i < tasks.size(); i++) {
			if (key(tasks.get(i)).equals(key(task))) {
				return i;
			}
		}
		return -1;
	}

	private void notifyChange(BaseTaskObject task) {
		// Sent on every change to pending, failed or done and on deletion; receivers see the
		// status the task had when it was sent.
		Intent intent = new Intent("com.dorvonex.task.change");
		intent.putExtra("task", task);
		application.sendBroadcast(intent);
	}
}
