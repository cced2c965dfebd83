/*
 * Edits a new topic (title, text and photos) and publishes it. publish checks the network, the
 * login and the field rules. Without a preselected circle it passes the entries to the
 * circle-choosing step and stays open. Otherwise saveTopic stores the task, deletes the draft and
 * queues the upload, and this screen opens the circle's page and closes. finish saves the title,
 * text and photo list as a draft unless the topic was published, and onCreate reloads that draft,
 * so the entries survive leaving and coming back.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.db.JSONDao;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.ToolsUtils;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题发布页面：带着圈子进入时直接发到该圈子，否则下一步选择圈子
 */
public class PublishTopic extends BasePublishActivity {
	private Circle circle;
	private EditText titleEditText;
	// 已发布时退出不再保存草稿
	private boolean published = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_topic);
		// init and prepareForPublish run before publishFragment is used below and in the draft
		// reload.
		init();
		prepareForPublish(TYPE_PUBLISH_TOPIC);
		// A null circle means the user chooses the circle in the second step.
		circle = (Circle) MyApplication.instance.getRedirectParam("circle");
		titleEditText = (EditText) findViewById(R.id.title);
		titleEditText.setHint("标题，4—25字");
		publishFragment.startLocation();
		ouputDraftDataIfExist();
	}

	@Override
	protected void publish() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected), this);
			return;
		}
		// A login id of 0 means nobody is logged in: the login page opens, and the entries remain.
		if (SharedPreferencesUtils.getLoginId(getApplication()) == 0) {
			RedirectUtil.redirectToLogin(this);
			return;
		}
		String title = titleEditText.getText().toString();
		String content = publishFragment.getContent().trim();
		List<String> files = publishFragment.getFileList();
		// The checks run in order and only the first failing one is toasted; e.g. a 3-character
		// title with some text passes the first two and is stopped by the length check.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.defaultToastShow("标题不能为空！", getApplication());
		} else if (TextUtils.isEmpty(content) && files.size() == 0) {
			ToastUtils.defaultToastShow("话题内容不能为空!", getApplication());
		} else if (title.length() < 4) {
			ToastUtils.defaultToastShow("标题不能为空且不得少于4个字符", getApplication());
		} else if (title.length() > 25) {
			ToastUtils.defaultToastShow("标题不得多于25个字符", getApplication());
		} else if (circle == null) {
			// 第二步选择圈子，本页保留，返回后可继续编辑
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			bundle.putStringArrayList("files", new ArrayList<String>(files));
			RedirectUtil.redirectToPublishTopicSecStep(this, bundle);
		} else {
			publishing = true;
			TopicOrReplyForm task = saveTopic(this, circle.getCircleid(), title, content, files);
			// Set before finish is called, so finish skips saving a draft of a topic that was just
			// published.
			published = true;
			RedirectUtil.redirectToCircleIndexAfterPublishTopic(this, task);
			finish();
		}
	}

	/**
	 * 保存话题任务（类型8）并交给任务管理器上传，同时删除草稿
	 */
	static TopicOrReplyForm saveTopic(Activity activity, int circleId, String title, String content,
			List<String> files) {
		MyApplication application = (MyApplication) activity.getApplication();
		String lon = application.getLon();
		String lat = application.getLat();
		// Coordinates not yet known are stored as empty strings.
		TopicOrReplyForm task = new TopicOrReplyForm(0, 0, BaseTaskObject.TYPE_PUBLISH_TOPIC, "", SharedPreferencesUtils.getLoginId(application),
				0, circleId, 0, title, content, false, lon == null ? "" : lon, lat == null ? "" : lat,
				ToolsUtils.getDevInfo(activity), null);
		// The task returned by TaskDao replaces the one built above; that returned task is the one
		// queued and returned.
		task = TaskDao.saveTopicOrReply(task, files);
		// The draft is deleted as soon as the topic is saved, so neither publishing path offers it
		// again.
		JSONDao.deletePublishTopicDraftData(activity);
		application.getTaskHandlerController().addTask(task);
		return task;
	}

	/**
	 * 退出时保存草稿
	 */
	@Override
	public void finish() {
		if (!published) {
			Gson gson = new Gson();
			Map<String, String> topicInfo = new HashMap<String, String>();
			topicInfo.put("title", titleEditText.getText().toString());
			topicInfo.put("content", publishFragment.getContent());
			// The photo list is stored as a JSON string inside the map, so the whole draft stays a
			// single string-to-string map.
			topicInfo.put("photos", gson.toJson(publishFragment.getFileList()));
			JSONDao.saveJSON(getApplication(), JSONDao.FILENAME_PUBLISH_TOPIC, gson.toJson(topicInfo));
		}
		super.finish();
	}

	private void ouputDraftDataIfExist() {
		String json = JSONDao.getJSONfile(this, JSONDao.FILENAME_PUBLISH_TOPIC);
		// null means no draft has been saved.
		if (json == null) {
			return;
		}
		// A draft that cannot be parsed is logged and not restored.
		try {
			Gson gson = new Gson();
			Map<String, String> maps = gson.fromJson(json, new TypeToken<Map<String, String>>() {
			}.getType());
			List<String> photos = gson.fromJson(maps.get("photos"), new TypeToken<List<String>>() {
			}.getType());
			titleEditText.setText(maps.get("title"));
			publishFragment.setContent(maps.get("content"));
			publishFragment.setFileAddressesReload(photos);
		} catch (Exception e) {
			AppLog.e(e.getMessage());
		}
	}
}
