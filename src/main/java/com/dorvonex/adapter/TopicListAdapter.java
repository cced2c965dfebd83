/*
 * Backs a list of topics and queued topic or reply upload tasks, optionally led by a banner row
 * that counts new activity. When showDynamicTips is set, position 0 is the banner and every other
 * position maps to topics index position - 1. getCount, getItemViewType, getView, the click
 * listeners and the init helpers each repeat that offset, so they must change together. getView
 * picks a layout by row kind and caches its views in a ViewHolder tag. It then fills the row
 * through initTopicViews, initTopTopicViews or initProcessedViews, which read the index from
 * holder.position.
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
import com.dorvonex.activity.Main;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.Topic;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and holding Topic or TopicOrReplyForm entries; the failed-task click
	 * handler removes items from it directly.
	 */
	private List<BaseData> topics;
	private Context context;
	/**
	 * One builder is reused for every image request, and each call sets a fresh displayer on it
	 * before build(), so one request's corner radius does not carry into the next.
	 */
	private DisplayImageOptions.Builder builder;

	/**
	 * Whether row 0 is the new-activity banner; amount is the count it shows, and only
	 * showOrHideDynamic sets amount.
	 */
	private boolean showDynamicTips = false;
	private int amount = 0;

	public TopicListAdapter(Context context, List<BaseData> topics) {
		this.context = context;
		this.topics = topics;
		builder = ImageDisplayOptionsUtils.getDefaultOptions();
		showDynamicTips = false;
	}

	public TopicListAdapter(Context context, List<BaseData> topics, boolean showDynamicTips) {
		this.context = context;
		this.topics = topics;
		builder = ImageDisplayOptionsUtils.getDefaultOptions();
		this.showDynamicTips = showDynamicTips;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Type values must stay below getViewTypeCount(), which always leaves room for
		// TYPE_DYNAMIC (3): the list reads the count once, when the adapter is set.
		if (showDynamicTips && position == 0) {
			type = IMsgViewType.TYPE_DYNAMIC;
		} else {
			BaseData data = null;
			if (!showDynamicTips) {
				data = topics.get(position);
			} else {
				// Example: with the banner on, position 3 reads topics.get(2).
				data = topics.get(position - 1);
			}
			// Upload tasks share one type whatever their status, while topics split on the
			// recommend flag because recommended rows use their own layout and bind only the
			// title.
			if (data instanceof TopicOrReplyForm) {
				type = IMsgViewType.TYPE_TOPIC_PROCESS;
			} else {
				Topic topic = (Topic) data;
				type = topic.isIsrecommend() ? IMsgViewType.TYPE_TOPIC_TOP : IMsgViewType.TYPE_TOPIC;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getCount() {
		// The banner adds one row, so 5 topics give 6 rows while it shows.
		return showDynamicTips ? topics.size() + 1 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object or stable id; callers go through the backing list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final BaseData data;
		if (showDynamicTips) {
			if (position == 0) {
				// The banner row has no backing entry.
				data = null;
			} else {
				data = topics.get(position - 1);
			}
		} else {
			data = topics.get(position);
		}
		// A view is built only when the list has none to recycle; recycling follows
		// getItemViewType, so a reused view already matches this row's layout.
		if (convertView == null) {
			final ViewHolder holder = new ViewHolder();
			if (showDynamicTips && position == 0) {
				// The banner row gets no ViewHolder tag and is read again below by view id.
				convertView = View.inflate(context, R.layout.topic_list_dynamic_item, null);
			} else {
				if (data instanceof TopicOrReplyForm) {
					convertView = View.inflate(context, R.layout.topic_list__processing_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					// Task rows bind the same common fields as plain topics plus uploadTips, which
					// initProcessedViews writes.
					initCommonViews(holder, convertView);
					holder.uploadTips = (TextView) convertView.findViewById(R.id.uploadTips);
				} else {
					Topic topic = (Topic) data;
					if (topic.isIsrecommend()) {
						convertView = View.inflate(context, R.layout.recommend_topic_list_item, null);
						// Recommended rows bind only the title, and initTopTopicViews touches
						// nothing else.
						holder.title = (TextView) convertView.findViewById(R.id.title);
					} else {
						convertView = View.inflate(context, R.layout.topic_list_item, null);
						holder.title = (TextView) convertView.findViewById(R.id.title);
						initCommonViews(holder, convertView);
					}
				}
				convertView.setTag(holder);
			}
		}

		if (showDynamicTips && position == 0) {
			convertView.findViewById(R.id.dynamicContainer).setVisibility(View.VISIBLE);
			TextView dynamicTips = (TextView) convertView.findViewById(R.id.dynamicTips);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.topBarLeftImageView);
			int avatarUri = R.drawable.share_class_logo;
			// Wraps the drawable resource id as a drawable-scheme URI so the image loader can show
			// the bundled logo with round options.
			String uri = ImageDownloader.Scheme.DRAWABLE.wrap(avatarUri + "");
			ImageLoader.getInstance().displayImage(uri, avatar, ImageDisplayOptionsUtils.getRoundOptions(context, 50));
			dynamicTips.setText(amount + "条新动态");
			// Tapping the banner hides it until showOrHideDynamic is called again; only when
			// hosted by Main does it also open the circle activity screen and reset Main's hint
			// count.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDynamicTips = false;
					notifyDataSetChanged();
					if (context instanceof Main) {
						Main main = (Main) context;
						RedirectUtil.redirectToCircleDynamics(main);
						main.resetTopicHintNum();
					}
				}
			});
		} else {
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			// The init helpers read the row index from here, so it must be set before they run.
			holder.position = position;
			if (data.getDataType() == BaseData.TYPE_TOPIC) {
				Topic topic = (Topic) data;
				if (topic.isIsrecommend()) {
					initTopTopicViews(holder);
				} else {
					initTopicViews(holder);
				}
				// The listener looks the topic up again at click time, using the offset as it
				// stands then rather than when the row was bound.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final Topic topic;
						if (showDynamicTips) {
							topic = (Topic) topics.get(position - 1);
						} else {
							topic = (Topic) topics.get(position);
						}
						RedirectUtil.redirectToTopicDetail((Activity) context, topic.getTopicid());
					}
				});
			} else {
				initProcessedViews(convertView);
				final TopicOrReplyForm task = (TopicOrReplyForm) data;
				// task status: -1 failed, 0 uploading, 1 succeeded, 2 succeeded and viewed
				if (task.getStatus() == -1) {
					// A failed task is re-queued with status 0 if its stored record still exists;
					// otherwise it is dropped from the list with a toast. Either way the list
					// redraws to show the new state.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (TaskDao.topirOrReplyFormExist(task)) {
								MyApplication application = (MyApplication) context.getApplicationContext();
								task.setStatus(0);
								application.getTaskHandlerController().addTask(task);
							} else {
								topics.remove(task);
								ToastUtils.defaultToastShow("任务已删除", context);
							}
							notifyDataSetChanged();
						}
					});
				} else if (task.getStatus() == 1) {
					// Tapping a succeeded task marks it viewed (2), which swaps its background and
					// clears the tip on redraw, then opens the new topic.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							task.setStatus(2);
							notifyDataSetChanged();
							if (!TextUtils.isEmpty(task.getTips()) && TextUtils.isDigitsOnly(task.getTips())) {
								RedirectUtil.redirectToTopicDetail((Activity) context, Integer.valueOf(task.getTips()));
							}
						}
					});
				} else if (task.getStatus() == 2) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// tips is read as a topic id only when it is non-empty and all digits.
							if (!TextUtils.isEmpty(task.getTips()) && TextUtils.isDigitsOnly(task.getTips())) {
								RedirectUtil.redirectToTopicDetail((Activity) context, Integer.valueOf(task.getTips()));
							}
						}
					});
				} else {
					// Uploading (0) and any other status clear the listener, since a recycled view
					// may still hold one bound for an earlier row.
					convertView.setOnClickListener(null);
				}
			}
		}

		return convertView;
	}

	/**
	 * Row kinds returned by getItemViewType; all lie in 0..3 so they fit getViewTypeCount().
	 */
	public interface IMsgViewType {
		int TYPE_DYNAMIC = 3;
		int TYPE_TOPIC = 0;
		int TYPE_TOPIC_PROCESS = 1;
		int TYPE_TOPIC_TOP = 2;
	}

	/**
	 * Which fields get set depends on the layout: recommended rows fill only title, and task rows
	 * also fill uploadTips.
	 */
	private class ViewHolder {
		TextView title;
		TextView desc;
		TextView topicListUsername;
		TextView followTopics;
		LinearLayout picContainer;
		ImageView topicListAvatar;

		TextView uploadTips;
		/**
		 * Row position last bound to this holder; the init helpers subtract one from it while the
		 * banner shows.
		 */
		int position;
	}

	private void initCommonViews(ViewHolder holder, View convertView) {
		holder.desc = (TextView) convertView.findViewById(R.id.desc);
		holder.topicListUsername = (TextView) convertView.findViewById(R.id.topicListUsername);
		holder.followTopics = (TextView) convertView.findViewById(R.id.followTopics);
		holder.picContainer = (LinearLayout) convertView.findViewById(R.id.picContainer);
		holder.topicListAvatar = (ImageView) convertView.findViewById(R.id.topicListAvatar);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Every row is disabled for the list's own item click and selection, so taps are handled
		// only by the listeners that getView sets on each row view.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	private void initTopTopicViews(ViewHolder holder) {
		Topic topic;
		if (showDynamicTips) {
			topic = (Topic) topics.get(holder.position - 1);
		} else {
			topic = (Topic) topics.get(holder.position);
		}
		holder.title.setText(topic.getTitle());
		Drawable pick = context.getResources().getDrawable(R.drawable.recommend);
		// setCompoundDrawables draws with the drawable's own bounds, so an 18dp square is set
		// explicitly first.
		pick.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 18));
		holder.title.setCompoundDrawables(pick, null, null, null);
	}

	private void initTopicViews(ViewHolder holder) {
		Topic topic;
		if (showDynamicTips) {
			topic = (Topic) topics.get(holder.position - 1);
		} else {
			topic = (Topic) topics.get(holder.position);
		}
		holder.title.setText(topic.getTitle());
		if (topic.isIspick()) {
			Drawable pick = context.getResources().getDrawable(R.drawable.fine_28);
			pick.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 18));
			holder.title.setCompoundDrawables(pick, null, null, null);
		} else {
			// Cleared explicitly so a recycled view does not keep the pick icon from an earlier
			// topic.
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		if (TextUtils.isEmpty(topic.getDesc())) {
			holder.desc.setVisibility(View.GONE);
		} else {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(topic.getDesc());
		}
		final String nick = topic.getNick();
		// Only the nickname is tinted link color without underline and made clickable; the circle
		// name and age appended after it stay plain.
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
				ToastUtils.defaultToastShow(nick, (Application) context.getApplicationContext());
			}
		}, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.topicListUsername.setText(spStr);
		holder.topicListUsername.append(" · " + topic.getCirclename() + "· " + topic.getFromnow());
		holder.followTopics.setText(topic.getComment() + "跟帖");
		// 10dp in pixels for the avatar's rounded corners, e.g. 20px at density 2.
		int corner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
				.getDisplayMetrics());
		ImageLoader.getInstance().displayImage(topic.getAvatar(), holder.topicListAvatar,
				builder.displayer(new RoundedBitmapDisplayer(corner)).build());
		// Old thumbnails are removed before new ones are added, because row views are recycled.
		holder.picContainer.removeAllViews();
		if (topic.isHasphoto()) {
			holder.picContainer.setVisibility(View.VISIBLE);
			List<PhotoItem> photos = topic.getPhotos();
			if (photos != null && photos.size() != 0) {
				int size = photos.size();
				// At most IMAGE_SHOW_NUM thumbnails are shown, each 50dp square with a 5dp right
				// gap: a topic with 6 photos shows 4. If hasphoto is set but the list is null or
				// empty, the container shows with nothing in it.
				for (int i = 0; i < IMAGE_SHOW_NUM && i < size; i++) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 50),
							DisplayUtil.dip2px(context, 50));
					params.rightMargin = DisplayUtil.dip2px(context, 5);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.picContainer.addView(img);
					ImageLoader.getInstance().displayImage(photos.get(i).getFile_s(), img,
							builder.displayer(new RoundedBitmapDisplayer(0)).build());
				}
			}
		} else {
			holder.picContainer.setVisibility(View.GONE);
		}
	}

	private static final int IMAGE_SHOW_NUM = 4;

	/**
	 * Fills a pending upload row from the local task plus the signed-in user's stored nick and
	 * avatar, since the post has no server data yet.
	 */
	private void initProcessedViews(View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		TopicOrReplyForm topic;
		if (showDynamicTips) {
			topic = (TopicOrReplyForm) topics.get(holder.position - 1);
		} else {
			topic = (TopicOrReplyForm) topics.get(holder.position);
		}
		holder.title.setText(topic.getTitle());
		holder.title.setCompoundDrawables(null, null, null, null);
		String content = topic.getContent();
		// Long content is cut to its first 50 characters: 80 characters show indices 0..49.
		if (content != null && content.length() > 50) {
			holder.desc.setText(content.substring(0, 50));
		} else {
			holder.desc.setText(content == null ? "" : content);
		}
		String nick = SharedPreferencesUtils.getNick((Application) context.getApplicationContext());

		SpannableString spStr = new SpannableString(nick);
		// The span only colors the nick; its click does nothing.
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
		holder.topicListUsername.setText(spStr);
		// A post not yet on the server has no replies, so the count is fixed at zero.
		holder.followTopics.setText("0跟帖");
		String avatar_s = SharedPreferencesUtils.getAvatar_s((Application) context.getApplicationContext());
		int corner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
				.getDisplayMetrics());
		ImageLoader.getInstance().displayImage(avatar_s, holder.topicListAvatar,
				builder.displayer(new RoundedBitmapDisplayer(corner)).build());
		holder.picContainer.removeAllViews();
		if (topic.getPhotos() == null || topic.getPhotos().size() == 0) {
			holder.picContainer.setVisibility(View.GONE);
		} else {
			holder.picContainer.setVisibility(View.VISIBLE);
			List<Photo> photos = topic.getPhotos();
			if (photos != null && photos.size() != 0) {
				int size = photos.size();
				for (int i = 0; i < IMAGE_SHOW_NUM && i < size; i++) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 50),
							DisplayUtil.dip2px(context, 50));
					params.rightMargin = DisplayUtil.dip2px(context, 5);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.picContainer.addView(img);
					// Task photos are local paths, so they are wrapped as file URIs rather than
					// the network URLs used for topics.
					String url = ImageDownloader.Scheme.FILE.wrap(photos.get(i).getUrl());
					ImageLoader.getInstance().displayImage(url, img,
							builder.displayer(new RoundedBitmapDisplayer(0)).build());
				}
			}
		}
		// Statuses 0, -1, 1 and 2 each set their own tip text; the checks are independent, so only
		// the matching one writes.
		if (topic.getStatus() == 0) {
			holder.uploadTips.setText("正在上传中……");
		}
		if (topic.getStatus() == -1) {
			holder.uploadTips.setText("上传失败");
		}
		if (topic.getStatus() == 1) {
			holder.uploadTips.setText("上传成功，点击查看");
		}
		// Only viewed tasks get the normal list background; every other status gets the uploading
		// background.
		if (topic.getStatus() == 2) {
			holder.uploadTips.setText("");
			convertView.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.uploading_list_item_selector);
		}

	}

	/**
	 * A zero amount hides the banner and any other value shows it with that count. The redraw
	 * makes getCount and the row types pick up the change.
	 */
	public void showOrHideDynamic(int amount) {
		this.amount = amount;
		if (amount == 0) {
			showDynamicTips = false;
		} else {
			showDynamicTips = true;
		}
		notifyDataSetChanged();
	}
}
