/*
 * Fills the share board's grid from a mixed list where Integer items are platform icon resources
 * and every other item is a Circle. The platform's label and share target are both looked up by
 * position, so the Integer items must fill the first positions in the same order as PLATFORM_NAMES
 * and PLATFORMS. Tapping a platform posts the topic title through the social service, and tapping
 * a class calls ShareTopicApi, which reports back to handler. Either way the board is dismissed
 * immediately.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.ShareTopicApi;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.Topic;
import com.dorvonex.share.CustomShareBoard;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

/**
 * 分享面板的格子：0-4 是社交平台（Integer 图标），其后是用户的班级（Circle）。点击分享话题，然后关闭面板。
 */
public class SharedClassGridViewAdapter extends BaseAdapter {
	/**
	 * Indexed by position in parallel with PLATFORMS; only positions 0 to 4 have entries.
	 */
	private static final String[] PLATFORM_NAMES = { "微信", "朋友圈", "QQ", "QQ空间", "微博" };
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
	private Activity activity;
	private List<Object> lists;
	private UMSocialService mController;
	private CustomShareBoard board;
	private Topic topic;

	/**
	 * Receives ShareTopicApi's result: what 1 shows a success toast, and what 2 shows the message
	 * carried in obj. It binds to the looper of the thread that builds the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.defaultToastShow("分享成功", activity);
				break;
			case 2:
				ToastUtils.defaultToastShow(msg.obj.toString(), activity);
				break;
			}
		}
	};

	public SharedClassGridViewAdapter(Activity activity, List<Object> lists, UMSocialService mController,
			CustomShareBoard board, Topic topic) {
		this.activity = activity;
		this.lists = lists;
		this.mController = mController;
		this.board = board;
		this.topic = topic;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.shared_class_gridview_item, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.className = (TextView) convertView.findViewById(R.id.className);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Object item = lists.get(position);
		// Integer items use a local drawable, and the position picks the name; position 2 gets the
		// third name.
		if (item instanceof Integer) {
			holder.img.setImageResource((Integer) item);
			holder.className.setText(PLATFORM_NAMES[position]);
		} else {
			// Any non-Integer item must be a Circle, or this cast fails.
			Circle circle = (Circle) item;
			ImageLoader.getInstance().displayImage(circle.getAvatar(), holder.img,
					ImageDisplayOptionsUtils.getRoundOptions(activity, 10));
			holder.className.setText(circle.getName());
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item instanceof Integer) {
					// Only the topic title is set as share content before posting to the platform
					// at this position.
					mController.setShareContent(topic.getTitle());
					mController.postShare(activity, PLATFORMS[position]);
				} else {
					// The result arrives later through handler.
					new ShareTopicApi(handler, activity.getApplication()).shareToClass(topic.getTopicid(),
							((Circle) item).getCircleid());
				}
				// Dismissed right after the share is started, not when it finishes.
				board.dismiss();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView className;
	}
}
