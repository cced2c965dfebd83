/*
 * Shows a topic and its replies in one ListView with three row kinds: the topic, server replies
 * and replies still being uploaded. A reply written on another screen comes back through the
 * application's "task" redirect param. addTask then shows it and hands it to the task controller.
 * Upload progress arrives through the TaskDispatchEvent; on success the local entry is dropped and
 * the topic reloaded, so the reply appears among the server's replies. Every state change ends in
 * showItems, which rebuilds the list from topic, replies and tasks in that order.
 */
package com.dorvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.ShareTopicApi;
import com.dorvonex.api.TopicDetailApi;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.Topic;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.bean.TopicReply;
import com.dorvonex.db.TaskDao;
import com.dorvonex.share.CustomShareBoard;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;

import java.util.ArrayList;
import java.util.List;

/** 话题详情：话题和回复，可回复、分享、举报 */
public class TopicDetail extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Taken from the "id" extra; onNewIntent replaces it when a different topic is opened.
	 */
	private int topicId;
	/**
	 * Null until the first load finishes and again right after switching topics; onClick and the
	 * item click depend on it.
	 */
	private Topic topic;
	/**
	 * Filled from the API after each load; entry i belongs to the reply at list position i + 1,
	 * because the topic takes position 0.
	 */
	private List<Integer> replyIds = new ArrayList<Integer>();
	/** 正在发送的回复 */
	private List<TopicOrReplyForm> tasks = new ArrayList<TopicOrReplyForm>();
	/** 话题、回复，其后是正在发送的回复 */
	private List<BaseData> items = new ArrayList<BaseData>();
	private ListView listView;
	private TopicReplyAdapter adapter;
	/**
	 * Replaced on every loadTopic, so the handler reads reply ids from the latest request.
	 */
	private TopicDetailApi api;
	/**
	 * Shared by topic loading and share loading; the handler checks for null before dismissing.
	 */
	private CustomProgressDialog dialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// The loaded topic replaces the old one and the list is rebuilt around it.
				topic = (Topic) msg.obj;
				replyIds = api.getReplyIds();
				showItems();
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				break;
			case 3:
				// obj holds the circles returned by ShareTopicApi; the share board opens at the
				// bottom, anchored on the list.
				new CustomShareBoard(TopicDetail.this, (List<Circle>) msg.obj, topic).showAtLocation(listView,
						Gravity.BOTTOM, 0, 0);
				break;
			}
		}
	};

	/**
	 * Matches an upload by both id and type. Status 1 removes it and reloads the topic. The loop
	 * breaks right after the removal, so iteration never continues over the modified list.
	 */
	private TaskDispatchEvent taskDispatchEvent = new TaskDispatchEvent() {

		@Override
		public void dispatch(BaseTaskObject task) {
			for (TopicOrReplyForm form : tasks) {
				if (form.getId() == task.getId() && form.getType() == task.getType()) {
					form.setStatus(task.getStatus());
					// 发送成功后重新加载，新回复出现在回复里
					if (task.getStatus() == 1) {
						tasks.remove(form);
						loadTopic();
					}
					break;
				}
			}
			// Runs even when no pending reply matched, so the rows always reflect current
			// statuses.
			showItems();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.topic);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("话题详情");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		adapter = new TopicReplyAdapter();
		listView.setAdapter(adapter);
		// Position 0 is the topic and has no action. Replies start at 1, so position 3 opens
		// replyIds.get(2). A pending row reacts only while its status is -1 (failed).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseData item = items.get(position);
				if (item instanceof TopicReply) {
					RedirectUtil.redirectReplyDetail(TopicDetail.this, topicId, topic.getTitle(),
							replyIds.get(position - 1));
				} else if (item instanceof TopicOrReplyForm && ((TopicOrReplyForm) item).getStatus() == -1) {
					retry((TopicOrReplyForm) item);
				}
			}
		});
		findViewById(R.id.publishCommentBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		findViewById(R.id.report).setOnClickListener(this);
		// Registers with the base activity so upload progress reaches dispatch above.
		setTaskDispatchEvent(taskDispatchEvent);

		topicId = getIntent().getIntExtra("id", 0);
		// Loading starts before the pending reply is added; that reply shows on its own until the
		// topic arrives.
		loadTopic();
		addTask((TopicOrReplyForm) MyApplication.instance.getRedirectParam("task"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int id = intent.getIntExtra("id", 0);
		if (id != topicId) {
			topicId = id;
			topic = null;
			tasks.clear();
			showItems();
			loadTopic();
		}
		addTask((TopicOrReplyForm) MyApplication.instance.getRedirectParam("task"));
	}

	/**
	 * Each call shows a new dialog and a new API whose reply goes to the handler as what 1 or 2.
	 */
	private void loadTopic() {
		dialog = DialogUtils.getCustomDialog("加载中……", this);
		api = new TopicDetailApi(handler, getApplication(), topicId);
		api.getData();
	}

	/** 发表回复页面交回的回复：显示为发送中，交给任务控制器上传 */
	private void addTask(TopicOrReplyForm task) {
		if (task != null) {
			tasks.add(task);
			((MyApplication) getApplication()).getTaskHandlerController().addTask(task);
			showItems();
		}
	}

	/** 发送失败的回复：任务还在则重新上传，否则移除 */
	private void retry(TopicOrReplyForm task) {
		// Status 0 makes the row show "sending" again while the controller retries it; a task no
		// longer stored is dropped from the list instead.
		if (TaskDao.topirOrReplyFormExist(task)) {
			task.setStatus(0);
			((MyApplication) getApplication()).getTaskHandlerController().addTask(task);
		} else {
			tasks.remove(task);
			ToastUtils.defaultToastShow("任务已删除", getApplication());
		}
		showItems();
	}

	/**
	 * Cleared and refilled on each call; the adapter reads items directly, so it must be notified
	 * afterwards.
	 */
	private void showItems() {
		items.clear();
		if (topic != null) {
			items.add(topic);
			items.addAll(topic.getReply());
		}
		items.addAll(tasks);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// 话题加载完成前不可操作
		if (topic == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.publishCommentBtn:
			// The reply screen gets the topic, circle and activity ids it needs to build the reply
			// task.
			Bundle bundle = new Bundle();
			bundle.putInt("topicId", topicId);
			bundle.putInt("circleId", topic.getCircleid());
			bundle.putInt("activityId", topic.getActivityid());
			RedirectUtil.redirectToPublishComment(this, bundle);
			break;
		case R.id.shareBtn:
			// The circle list comes back to the handler as what 3, which opens the share board.
			dialog = DialogUtils.getCustomDialog("加载中……", this);
			new ShareTopicApi(handler, getApplication()).getClasses();
			break;
		case R.id.report:
			RedirectUtil.redirectToReport(this, topicId, topic.getTitle());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/** 头像、昵称、等级、时间、内容和图片 */
	static void showPost(View view, String avatar, String nick, String levelname, String dt, String content,
			List<PhotoItem> photos) {
		ImageLoader.getInstance().displayImage(avatar, (ImageView) view.findViewById(R.id.topicAvatar),
				ImageDisplayOptionsUtils.getRoundOptions(view.getContext(), 20));
		((TextView) view.findViewById(R.id.topicUsername)).setText(nick);
		((TextView) view.findViewById(R.id.topicUserLevel)).setText(levelname);
		((TextView) view.findViewById(R.id.fromNow)).setText(TimeTools.parseCTime(dt));
		((TextView) view.findViewById(R.id.content)).setText(content);
		LinearLayout picContainer = (LinearLayout) view.findViewById(R.id.picContainer);
		picContainer.removeAllViews();
		if (photos != null) {
			UIUntils.displayImages(MyApplication.instance, picContainer, photos, false);
		}
	}

	/**
	 * Three view types keep recycled rows apart, so a convertView always has the layout of its own
	 * type; a view is inflated only when none is passed in.
	 */
	private class TopicReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			BaseData item = items.get(position);
			// 0 is the topic, 1 a server reply, 2 a pending reply; the order matches the branches
			// in getView.
			return item instanceof Topic ? 0 : item instanceof TopicReply ? 1 : 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseData item = items.get(position);
			if (item instanceof Topic) {
				if (convertView == null) {
					convertView = View.inflate(TopicDetail.this, R.layout.topic_reply_listitem_topic, null);
				}
				// Reads the topic field rather than the item; showItems adds that same object at
				// position 0.
				showPost(convertView, topic.getAvatar(), topic.getNick(), topic.getLevelname(), topic.getDt(),
						topic.getContent(), topic.getPhotos());
				((TextView) convertView.findViewById(R.id.topicTitle)).setText(topic.getTitle());
				((TextView) convertView.findViewById(R.id.replys)).setText(topic.getComment() + "跟帖");
			} else if (item instanceof TopicReply) {
				if (convertView == null) {
					convertView = View.inflate(TopicDetail.this, R.layout.topic_reply_listitem_topic_reply, null);
				}
				TopicReply reply = (TopicReply) item;
				showPost(convertView, reply.getAvatar(), reply.getNick(), reply.getLevelname(), reply.getDt(),
						reply.getContent(), reply.getPhotos());
			} else {
				if (convertView == null) {
					convertView = View.inflate(TopicDetail.this, R.layout.reply_list_item, null);
				}
				TopicOrReplyForm task = (TopicOrReplyForm) item;
				((TextView) convertView.findViewById(R.id.content)).setText(task.getContent());
				LinearLayout picContainer = (LinearLayout) convertView.findViewById(R.id.picContainer);
				// Cleared before refilling for the same reason as in showPost: recycled rows keep
				// old pictures.
				picContainer.removeAllViews();
				if (task.getPhotos() != null) {
					UIUntils.classDynamicImagesList(getApplication(), picContainer, task.getPhotos());
				}
				// 任务状态：-1 失败，0 发送中，1、2 已发送
				String status = task.getStatus() == -1 ? "发送失败，点击重试" : task.getStatus() == 0 ? "发送中……" : "已发送";
				((TextView) convertView.findViewById(R.id.statusLabel)).setText(status);
			}
			return convertView;
		}
	}
}
