/*
 * Fills a list whose row 0 is a header describing one TActivity; the remaining rows show entries
 * of the topics list, shifted by one. getItemViewType and getView sort rows into four kinds: the
 * header, a pending upload (TopicOrReplyForm), a recommended Topic and a plain Topic. getView
 * inflates the matching layout when no row is recycled and caches its views in a ViewHolder tag.
 * It then calls one init method to fill the row and attaches a click listener. Upload rows change
 * their text and background with the task status. Their click handler re-queues a failed task with
 * the application's task controller, or marks a finished one as viewed and opens the new topic.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.TActivity;
import com.dorvonex.bean.Topic;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.List;

public class ActivityIndexTopicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds both Topic and TopicOrReplyForm entries. Row n shows topics.get(n - 1) because row 0
	 * is the header.
	 */
	private List<BaseData> topics;
	/**
	 * Upper bound on thumbnails per row.
	 */
	private static final int IMAGE_SHOW_NUM = 4;
	/**
	 * One builder is shared by every image load. Each call sets its own displayer before build(),
	 * so the 10dp avatar rounding does not carry over to thumbnails, which use 0.
	 */
	private DisplayImageOptions.Builder builder;
	private TActivity activity;

	public ActivityIndexTopicListAdapter(Context context, List<BaseData> topics, TActivity activity) {
		this.context = context;
		this.topics = topics;
		builder = ImageDisplayOptionsUtils.getDefaultOptions();
		this.activity = activity;
	}

	/**
	 * The list recycles a convertView only into a row of the same kind, which keeps each cached
	 * holder matched to the layout it was built from.
	 */
	public interface IMsgViewType {
		int TYPE_TOPIC = 0;
		int TYPE_TOPIC_PROCESS = 1;
		int TYPE_TOPIC_TOP = 2;
		int TYPE_ACTIVITY_INDEX = 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (position == 0) {
			type = IMsgViewType.TYPE_ACTIVITY_INDEX;
		} else {
			// For example, row 3 reads topics.get(2).
			BaseData data = topics.get(position - 1);

			if (data instanceof TopicOrReplyForm) {
				type = IMsgViewType.TYPE_TOPIC_PROCESS;
			} else {
				Topic topic = (Topic) data;
				if (topic.isIsrecommend()) {
					type = IMsgViewType.TYPE_TOPIC_TOP;
				} else {
					type = IMsgViewType.TYPE_TOPIC;
				}
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Every value returned by getItemViewType must be below this count. It matches the four
		// IMsgViewType constants.
		return 4;
	}

	/**
	 * One holder class serves all four layouts. Only the fields for the inflated layout are set,
	 * and the others stay null.
	 */
	private class ViewHolder {
		TextView title;
		TextView desc;
		TextView followTopics;
		TextView topicListUsername;
		ImageView topicListAvatar;
		LinearLayout picContainer;
		TextView uploadTips;
		/**
		 * Index into topics, equal to the row position minus one. It is -1 for the header.
		 */
		int position;

		ImageView activityAvatar;
		TextView activityTitle;
		TextView activityDesc;
		TextView activityDetail;
		TextView activityLocation;
	}

	@Override
	public int getCount() {
		// The extra row is the header, so an empty topics list still shows one row.
		return topics.size() + 1;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			if (position == 0) {
				convertView = View.inflate(context,
						R.layout.activity_index_header, null);
				initActivityHeader(mHolder, convertView);
			} else {

				BaseData baseData = topics.get(position - 1);
				if (!(baseData instanceof TopicOrReplyForm)) {
					Topic topic = (Topic) baseData;
					// The recommended layout binds only its title, which is all initTopTopicViews
					// writes.
					if (topic.isIsrecommend()) {
						convertView = View.inflate(context,
								R.layout.recommend_topic_list_item, null);
						mHolder.title = (TextView) convertView.findViewById(R.id.title);
					} else {
						convertView = View.inflate(context,
								R.layout.topic_list_item, null);
						mHolder.title = (TextView) convertView.findViewById(R.id.title);
						initCommonViews(mHolder, convertView);
					}
				} else {
					convertView = View.inflate(context,
							R.layout.topic_list__processing_item, null);
					mHolder.title = (TextView) convertView.findViewById(R.id.title);
					initCommonViews(mHolder, convertView);
					// Only the processing layout has uploadTips, and initProcessedViews writes to
					// it.
					mHolder.uploadTips = (TextView) convertView
							.findViewById(R.id.uploadTips);
				}
			}
			convertView.setTag(mHolder);
		}
		mHolder = (ViewHolder) convertView.getTag();
		// The header gets -1 here, which its binding never reads.
		mHolder.position = position - 1;
		if (position == 0) {
			initActivityHeaderView(mHolder);
			// Clears any listener so the header row is not clickable.
			convertView.setOnClickListener(null);
		} else {
			final BaseData baseData = topics.get(position - 1);
			// data type 3: a published topic
			if (baseData.getDataType() == BaseData.TYPE_TOPIC) {
				Topic topic = (Topic) baseData;
				if (topic.isIsrecommend()) {
					initTopTopicViews(mHolder);
				} else {
					initTopicViews(mHolder);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The topic is looked up again by position when the click happens.
						Topic topic = (Topic) topics.get(position - 1);
						RedirectUtil.redirectToTopicDetail((Activity)context, topic.getTopicid());
					}
				});

			} else {
				// This method reads the holder back from the view tag, so it relies on setTag
				// having run above.
				initProcessedViews(convertView);
				final TopicOrReplyForm task = (TopicOrReplyForm) baseData;
				// status: -1 failed, 0 uploading, 1 succeeded, 2 viewed
				if (task.getStatus() == -1) {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyApplication application = (MyApplication) (context
									.getApplicationContext());
							// Setting status 0 before re-queueing makes the refreshed row show the
							// uploading text. The next bind falls through to the final branch,
							// which removes this listener.
							task.setStatus(0);
							application.getTaskHandlerController().addTask(task);
							notifyDataSetChanged();
						}
					});
				} else if (task.getStatus() == 1) {

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks a finished upload as viewed (2). Tips carries the new topic
							// id, and the redirect happens only when it is a non-empty run of digits.
							task.setStatus(2);
							notifyDataSetChanged();
							if (!TextUtils.isEmpty(task.getTips()) && TextUtils.isDigitsOnly(task.getTips())) {
								RedirectUtil.redirectToTopicDetail(
										(Activity) context, Integer.valueOf(task
												.getTips()));
							}
						}
					});
				} else if (task.getStatus() == 2) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(task.getTips()) && TextUtils.isDigitsOnly(task.getTips())) {
								RedirectUtil.redirectToTopicDetail(
										(Activity) context, Integer.valueOf(task
												.getTips()));
							}
						}
					});
				} else {
					// Status 0 (uploading) and any other unlisted value leave the row without a
					// click action.
					convertView.setOnClickListener(null);
				}
			}

		}

		return convertView;
	}

	private void initCommonViews(ViewHolder mHolder, View convertView) {
		mHolder.desc = (TextView) convertView.findViewById(R.id.desc);
		mHolder.topicListUsername = (TextView) convertView
				.findViewById(R.id.topicListUsername);
		mHolder.followTopics = (TextView) convertView
				.findViewById(R.id.followTopics);
		mHolder.picContainer = (LinearLayout) convertView
				.findViewById(R.id.picContainer);
		mHolder.topicListAvatar = (ImageView) convertView
				.findViewById(R.id.topicListAvatar);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With every row disabled, the list itself reports no item clicks. Taps are handled only
		// by the listeners getView sets on each row view.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	private void initTopTopicViews(ViewHolder mHolder) {
		// Reads the entry chosen by the holder position set in getView.
		Topic topic = (Topic) topics.get(mHolder.position);
		mHolder.title.setText(topic.getTitle());
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.recommend);
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to an 18dp
		// square first.
		drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 18),
				DisplayUtil.dip2px(context, 18));
		mHolder.title.setCompoundDrawables(drawable, null, null, null);

	}

	private void initTopicViews(ViewHolder mHolder) {
		Topic topic = (Topic) topics.get(mHolder.position);
		mHolder.title.setText(topic.getTitle());
		// A picked topic gets an icon before its title. Otherwise the drawables are cleared,
		// because a recycled row may still carry an icon from its last topic.
		if (topic.isIspick()) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.fine_28);
			drawable.setBounds(0, 0, DisplayUtil.dip2px(context, 18),
					DisplayUtil.dip2px(context, 18));
			mHolder.title.setCompoundDrawables(drawable, null, null, null);

		} else {
			mHolder.title.setCompoundDrawables(null, null, null, null);
		}

		mHolder.desc.setText(topic.getDesc());
		final String nick = topic.getNick();
		SpannableString spStr = new SpannableString(nick);
		// SPAN_EXCLUSIVE_EXCLUSIVE, so text appended after the nick does not
		// join the clickable, link-coloured span.
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.link_color));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				ToastUtils.defaultToastShow(nick,
						(Application) context.getApplicationContext());
			}
		}, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.topicListUsername.setText(spStr);
		// Appends " · ", the circle name, "· " and the fromnow value after the nick.
		mHolder.topicListUsername.append(" · " + topic.getCirclename() + "· "
				+ topic.getFromnow());
		// For example, a comment count of 7 shows "7跟帖".
		mHolder.followTopics.setText(topic.getComment() + "跟帖");
		// Converts 10dp to pixels for the avatar's corner radius.
		int round = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
						.getDisplayMetrics());
		ImageLoader.getInstance().displayImage(topic.getAvatar(),
				mHolder.topicListAvatar,
				builder.displayer(new RoundedBitmapDisplayer(round)).build());
		// Cleared first so a recycled row does not keep its previous entry's thumbnails.
		mHolder.picContainer.removeAllViews();
		if (topic.isHasphoto()) {
			mHolder.picContainer.setVisibility(View.VISIBLE);
			List<PhotoItem> photos = topic.getPhotos();
			// If hasphoto is set but the list is null or empty, the container stays visible with
			// no images.
			if (photos != null && photos.size() != 0) {
				int itemCount = photos.size();

				// Shows the first photos, at most IMAGE_SHOW_NUM. For example, 6 photos give 4
				// thumbnails and 2 photos give 2.
				for (int i = 0; i < IMAGE_SHOW_NUM && i < itemCount; i++) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							DisplayUtil.dip2px(context, 50),
							DisplayUtil.dip2px(context, 50));
					layoutParams.rightMargin = DisplayUtil.dip2px(context, 5);
					img.setLayoutParams(layoutParams);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mHolder.picContainer.addView(img);

					// Loads the photo's file_s URL into each square 50dp thumbnail with no
					// rounding.
					ImageLoader.getInstance().displayImage(
							photos.get(i).getFile_s(),
							img,
							builder.displayer(new RoundedBitmapDisplayer(0))
									.build());
				}
			}
		} else {
			mHolder.picContainer.setVisibility(View.GONE);
		}
	}

	private void initProcessedViews(View convertView) {
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		TopicOrReplyForm topic = (TopicOrReplyForm) topics.get(mHolder.position);
		mHolder.title.setText(topic.getTitle());
		mHolder.title.setCompoundDrawables(null, null, null, null);

		String content = topic.getContent();
		// Content over 50 characters is cut to its first 50; for example, 80 characters show as
		// 50. Null content shows as empty text.
		if (content != null && content.length() > 50) {
			mHolder.desc.setText(content.substring(0, 50));
		} else {
			mHolder.desc.setText((content == null ? "" : content));
		}
		// The nick and avatar come from saved preferences rather than from the form, and the nick
		// has no click action.
		final String nick = SharedPreferencesUtils
				.getNick((Application) (context.getApplicationContext()));
		SpannableString spStr = new SpannableString(nick);
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(context.getResources().getColor(R.color.link_color));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
			}
		}, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHolder.topicListUsername.setText(spStr);
		// The reply count is always shown as zero for these rows.
		mHolder.followTopics.setText("0跟帖");
		String avatar_s = SharedPreferencesUtils
				.getAvatar_s((Application) (context.getApplicationContext()));
		int round = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
						.getDisplayMetrics());
		ImageLoader.getInstance().displayImage(avatar_s,
				mHolder.topicListAvatar,
				builder.displayer(new RoundedBitmapDisplayer(round)).build());
		mHolder.picContainer.removeAllViews();
		if (topic.getPhotos() == null || topic.getPhotos().size() == 0) {
			mHolder.picContainer.setVisibility(View.GONE);
		} else {
			mHolder.picContainer.setVisibility(View.VISIBLE);
			List<Photo> photos = topic.getPhotos();

			if (photos != null && photos.size() != 0) {
				int itemCount = photos.size();

				for (int i = 0; i < IMAGE_SHOW_NUM && i < itemCount; i++) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							DisplayUtil.dip2px(context, 50),
							DisplayUtil.dip2px(context, 50));
					layoutParams.rightMargin = DisplayUtil.dip2px(context, 5);
					img.setLayoutParams(layoutParams);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mHolder.picContainer.addView(img);
					// Photo URLs are wrapped with the loader's file scheme, so they load as local
					// files.
					String uri = ImageDownloader.Scheme.FILE.wrap(photos.get(i)
							.getUrl());
					ImageLoader.getInstance().displayImage(uri, img,
							builder.displayer(new RoundedBitmapDisplayer(0))
									.build());
				}
			}
		}
		// Each known status sets its own tip text. An unlisted status leaves whatever text the
		// recycled row already had.
		if (topic.getStatus() == 0) {
			mHolder.uploadTips.setText("正在上传中……");
		}
		if (topic.getStatus() == -1)
			mHolder.uploadTips.setText("上传失败");
		if (topic.getStatus() == 1) {
			mHolder.uploadTips.setText("上传成功，点击查看");
		}
		// Status 2 (viewed) clears the tip and uses the normal row background. Every other status
		// keeps the uploading background.
		if (topic.getStatus() == 2) {
			mHolder.uploadTips.setText("");
			convertView.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			convertView
					.setBackgroundResource(R.drawable.uploading_list_item_selector);
		}

	}

	/**
	 * Runs once per inflated header and caches its views. initActivityHeaderView fills them on
	 * every bind.
	 */
	private void initActivityHeader(ViewHolder mHolder, View convertView) {

		mHolder.activityAvatar = (ImageView) convertView
				.findViewById(R.id.avatar);
		mHolder.activityTitle = (TextView) convertView
				.findViewById(R.id.activityTitle);
		mHolder.activityDesc = (TextView) convertView.findViewById(R.id.desc);
		mHolder.activityDetail = (TextView) convertView
				.findViewById(R.id.detail);
		mHolder.activityLocation = (TextView) convertView
				.findViewById(R.id.location);
	}

	private void initActivityHeaderView(ViewHolder holder) {
		ImageLoader.getInstance().displayImage(
				activity.getLogo(), 
				holder.activityAvatar,
				ImageDisplayOptionsUtils.getRoundOptions(context, 55));
		holder.activityTitle.setText(activity.getName());
		holder.activityDesc.setText(activity.getDesc());

		// Type 1 shows the fixed online-activity label instead of an address.
		if (activity.getType() == 1) {
			holder.activityLocation.setText("线上活动");
		} else {
			holder.activityLocation.setText(activity.getAddress());
		}
		// Same format as the activity list rows: begin—end, three spaces, then the join count
		// followed by "人参加".
		holder.activityDetail.setText(TimeTools.getActivityTime(activity.getBegin()) + "—"
				+ TimeTools.getActivityTime(activity.getEnd()) + "   " + activity.getJoinamount() + "人参加");
	}
}
