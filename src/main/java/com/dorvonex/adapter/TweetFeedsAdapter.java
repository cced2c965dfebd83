/*
 * Lists TweetFeed notifications in swipe-to-delete rows and highlights the first unreadAmount
 * rows. getView binds each row through updateViews, whose delete button starts DeleteTweetFeedApi
 * with this adapter's handler. On message code 3 the handler removes the item at operatingPosition
 * from the list. operatingPosition and dialog carry state from the delete tap to the handler's
 * result. Tapping a row clears all highlighting and opens the single tweet.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.DeleteTweetFeedApi;
import com.dorvonex.bean.TweetFeed;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.ListItemDelete;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.List;

public class TweetFeedsAdapter extends BaseAdapter {
	private Context context;
	private List<TweetFeed> tweetFeeds;
	private CustomProgressDialog dialog;
	/**
	 * Set by each delete tap and read by the handler to know which item to remove.
	 */
	int operatingPosition;// 正在操作的item
	/**
	 * Rows with position below this value get the unread background.
	 */
	private int unreadAmount;

	public TweetFeedsAdapter(Context ctx, List<TweetFeed> list, int unreadAmount) {
		context = ctx;
		tweetFeeds = list;
		this.unreadAmount = unreadAmount;
	}

	@Override
	public int getCount() {
		return tweetFeeds == null ? 0 : tweetFeeds.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Every row uses the same layout, so any recycled view fits.
			convertView = View.inflate(context, R.layout.class_relation_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.dt = (TextView) convertView.findViewById(R.id.dt);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.textThumb = (TextView) convertView.findViewById(R.id.textThumb);
			// 删除按钮
			holder.deleteBtn = convertView.findViewById(R.id.deleteBtn);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.position = position;
		updateViews(convertView);

		// Same as position < unreadAmount, e.g. with 2 unread only rows 0 and 1 are highlighted;
		// other rows get the selector back because views are recycled.
		if (position <= unreadAmount - 1) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.dynamic_tips_bg));
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_selector);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the count to zero and refreshing redraws every row without the unread
				// background before leaving.
				unreadAmount = 0;
				notifyDataSetChanged();
				TweetFeed tf = tweetFeeds.get(position);
				RedirectUtil.redirectToSingleTweet((Activity) context, tf.getTweetid());

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView title;
		TextView content;
		TextView dt;
		TextView textThumb;
		ImageView thumb;
		View deleteBtn;
		int position;
	}

	private void updateViews(View convertView) {
		// The layout root must be a ListItemDelete; scrollTo(0, 0) closes a recycled row that was
		// left swiped open, and only right-side delete is allowed.
		ListItemDelete itemRowUser = (ListItemDelete) convertView;
		itemRowUser.scrollTo(0, 0);
		itemRowUser.setAllowRightDelete(true);
		itemRowUser.setAllowLeftDelete(false);
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetWorkUtils.isNetworkConnected(context)) {
					ToastUtil.showToast(context, context.getString(R.string.network_unconnected));
				} else {
					// The position is saved before the request starts so the handler removes the
					// right item when the reply arrives.
					operatingPosition = holder.position;
					dialog = DialogUtils.getCustomDialog("操作中……", context);
					new DeleteTweetFeedApi(handler, (Application) context.getApplicationContext(),
							tweetFeeds.get(holder.position).getId()).getData();
				}
			}
		});
		TweetFeed tf = tweetFeeds.get(holder.position);
		DisplayImageOptions	options = ImageDisplayOptionsUtils.getRoundOptions(context, 50);
		ImageLoader.getInstance().displayImage(tf.getAvatar(), holder.avatar, options);
		holder.title.setText(tf.getNick());
		// Type 3 shows a fixed text instead of the feed content.
		if(tf.getType() == 3){
			holder.content.setText("赞了我");
		}else{
			holder.content.setText(tf.getContent());
		}
		
		holder.dt.setText(TimeTools.parseCTime(tf.getDt()));
		// The preview shows the tweet photo when there is one, else the tweet's text.
		if (TextUtils.isEmpty(tf.getTweetphoto())) {
			holder.thumb.setVisibility(View.GONE);
			holder.textThumb.setVisibility(View.VISIBLE);
			holder.textThumb.setText(tf.getTweetcontent());
		} else {
			holder.thumb.setVisibility(View.VISIBLE);
			holder.textThumb.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(tf.getTweetphoto(), holder.thumb,
					ImageDisplayOptionsUtils.getRoundOptions(context, 0));
		}
	}

	/**
	 * 处理删除动态的结果
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog from the delete tap is closed on every reply.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 3){
				tweetFeeds.remove(operatingPosition);
				// Deleting inside the unread range shrinks it, e.g. with 3 unread, deleting
				// position 1 leaves 2 so the highlight still ends at the same item.
				if (operatingPosition < unreadAmount) {
					unreadAmount--;
				}
				TweetFeedsAdapter.this.notifyDataSetChanged();
				ToastUtils.defaultToastShow("操作成功", context);
			} else {
				// On any other code, msg.obj is shown as the message text.
				ToastUtils.defaultToastShow(msg.obj.toString(), context);
			}
		}
	};
}
