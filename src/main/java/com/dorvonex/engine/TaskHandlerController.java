package com.dorvonex.engine;

import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Photo;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the upload tasks (publish forms, comments, picture changes): at start the logged-in
 * user's stored tasks, then each task added.
 */
public class TaskHandlerController {
	/** Told when a task's photos are all uploaded (SUCCESS) or have given up (ERROR). */
	public interface OnPictureUploadListener {
		void onComplete(int result, List<Photo> photos);
	}

	private final MyApplication application;
	private final List<BaseTaskObject> tasks = Collections.synchronizedList(new ArrayList<BaseTaskObject>());
	private boolean started;

	public TaskHandlerController(MyApplication application) {
		this.application = application;
	}

	/** Loads the stored tasks of the logged-in user. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (BaseTaskObject task : TaskDao.getAllTasks(SharedPreferencesUtils.getLoginId(application))) {
			addTask(task);
		}
	}

	public List<BaseTaskObject> getAllTasks() {
		synchronized (tasks) {
			return new ArrayList<BaseTaskObject>(tasks);
		}
	}

	public void addTask(BaseTaskObject task) {
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
	}
}
