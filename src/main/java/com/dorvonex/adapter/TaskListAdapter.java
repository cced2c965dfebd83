/*
 * Lists upload tasks with a one-line description and a status. Status -1 is a failure, shown in
 * red with a resend button that passes the same task object back to the application's task
 * controller. Status 1 is published, and any other value counts as uploading. Delete first asks
 * for confirmation in a dialog on the supplied FragmentManager, then calls the controller's
 * deleteTask.
 */
package com.dorvonex.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.CommentForm;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.SchoolNoticeForm;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.fragment.dialog.ConformDialogUtils;
import com.dorvonex.utils.MyApplication;

import java.util.List;

/**
 * 上传列表：任务内容和状态，失败的任务可重新上传，任务可删除
 */
public class TaskListAdapter extends BaseAdapter {
	private Context context;
	private List<BaseTaskObject> tasks;
	private FragmentManager fragmentManager;

	public TaskListAdapter(Context context, List<BaseTaskObject> tasks, FragmentManager fragmentManager) {
		this.context = context;
		this.tasks = tasks;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when tasks are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.task_manage_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.statusLabel = (TextView) convertView.findViewById(R.id.statusLabel);
			holder.reSend = convertView.findViewById(R.id.reSend);
			holder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final BaseTaskObject task = tasks.get(position);
		holder.content.setText(describe(task));
		if (task.getStatus() == -1) {
			holder.statusLabel.setText("上传失败");
			holder.statusLabel.setTextColor(context.getResources().getColor(R.color.red));
			holder.reSend.setVisibility(View.VISIBLE);
		} else {
			// Status 0 shows the uploading label, and status 1 shows the published label.
			holder.statusLabel.setText(task.getStatus() == 1 ? "已发布" : "上传中…");
			holder.statusLabel.setTextColor(context.getResources().getColor(R.color.task_label_uploading));
			// Hidden explicitly so a row recycled from a failed task does not keep its resend
			// button.
			holder.reSend.setVisibility(View.GONE);
		}
		// Both listeners are set again on every bind because task is captured and the row may show
		// another task next time.
		holder.reSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyApplication) context.getApplicationContext()).getTaskHandlerController().addTask(task);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is removed only after the user confirms in the dialog.
				ConformDialogUtils.newInstance("确认删除该任务？", "删除", new ConformDialogUtils.DeleteListener() {
					@Override
					public void onDelete() {
						((MyApplication) context.getApplicationContext()).getTaskHandlerController().deleteTask(task);
					}
				}).show(fragmentManager, "delete");
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		TextView statusLabel;
		View reSend;
		View delete;
	}

	/** 任务的类型和内容，如 "话题：标题（2张图片）" */
	private static String describe(BaseTaskObject task) {
		// A task of any other subclass keeps this empty text and gets no photo suffix, because
		// photos stays null.
		String text = "";
		List<Photo> photos = null;
		if (task instanceof TopicOrReplyForm) {
			TopicOrReplyForm form = (TopicOrReplyForm) task;
			// A topic form counts as a reply when its type is the reply type or its toId is
			// non-zero; replies show their content, topics their title.
			text = form.getType() == BaseTaskObject.TYPE_PUBLISH_REPLY || form.getToId() != 0 ? "回复：" + form.getContent() : "话题："
					+ form.getTitle();
			photos = form.getPhotos();
		} else if (task instanceof TweetForm) {
			TweetForm form = (TweetForm) task;
			// The task type decides between a growth-record prefix and a class-feed prefix.
			text = (form.getType() == BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC ? "成长档案：" : "班级动态：") + form.getContent();
			photos = form.getPhotos();
		} else if (task instanceof SchoolNoticeForm) {
			SchoolNoticeForm form = (SchoolNoticeForm) task;
			text = "公告：" + form.getTitle();
			photos = form.getPhotos();
		} else if (task instanceof CommentForm) {
			// Comment tasks carry no photos, so they never get the suffix.
			text = "评论：" + ((CommentForm) task).getContent();
		}
		// The suffix is added only when photos exist; a notice with 3 photos ends in （3张图片）.
		if (photos != null && photos.size() != 0) {
			text += "（" + photos.size() + "张图片）";
		}
		return text;
	}
}
