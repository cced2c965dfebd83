/*
 * Feeds a ListView whose row 0 is a profile header built from a ContactAccount and whose other
 * rows show the topics in the list, shifted down by one. getView inflates one of three layouts,
 * chosen by position and by each topic's recommend flag, and caches the child views in a
 * ViewHolder tag. It then fills them through initHeader, initTopTopicViews or initTopicViews. The
 * header loads its banner and avatar from a locally saved file when one exists, otherwise from the
 * account's URLs, and saves downloaded bitmaps in the background. When the account is the
 * logged-in user, tapping the banner or avatar sets PersonalSpace.actionType and shows
 * ChangeAvatarDialog.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvonex.R;
import com.dorvonex.activity.PersonalSpace;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.ContactAccount;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.Topic;
import com.dorvonex.fragment.dialog.ChangeAvatarDialog;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.task.SaveImage;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;

import java.util.List;

public class TopicListIncludeHeaderAdapter extends BaseAdapter {
	/**
	 * Values returned by getItemViewType; they run from 0 to 2 so they stay below
	 * getViewTypeCount, and ListView only recycles a row into a row of the same type.
	 */
	public interface IMsgViewType {
		static final int TYPE_TOPIC = 0;
		static final int TYPE_TOPIC_TOP = 1;
		static final int TYPE_HEADER = 2;
	}

	private Context context;
	/**
	 * Topic at index i is shown at list position i+1; every element is cast to Topic when bound.
	 */
	private List<BaseData> topics;
	/**
	 * Upper bound on thumbnails drawn per plain topic row.
	 */
	private static final int IMAGE_SHOW_NUM = 4;
	/**
	 * One builder shared by all rows; each displayer call changes it just before build, so the
	 * rounding passed last is the one built.
	 */
	private DisplayImageOptions.Builder builder;
	/**
	 * A null account leaves the header views unfilled.
	 */
	private ContactAccount account;
	/**
	 * Manager used to show ChangeAvatarDialog from the header click listeners.
	 */
	private FragmentManager fm;

	public TopicListIncludeHeaderAdapter(Context ctx, List<BaseData> list, ContactAccount account, FragmentManager fm) {
		context = ctx;
		topics = list;
		builder = ImageDisplayOptionsUtils.getDefaultOptions();
		this.account = account;
		this.fm = fm;
	}

	@Override
	public int getItemViewType(int position) {
		int retValue = 0;
		if (position == 0) {
			retValue = IMsgViewType.TYPE_HEADER;
		} else {
			// Topic rows read one index back, e.g. position 3 reads topics.get(2).
			BaseData item = topics.get(position - 1);
			Topic top = ((Topic) item);
			if (top.isIsrecommend()) {
				retValue = IMsgViewType.TYPE_TOPIC_TOP;
			} else {
				retValue = IMsgViewType.TYPE_TOPIC;
			}
		}
		return retValue;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so a null or empty list still yields 1 and the header
		// alone is shown.
		if (topics != null && topics.size() != 0)
			return topics.size() + 1;
		else
			return 1;
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows are bound straight from the topics list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row needs inflating; a recycled convertView already carries a holder for
		// the same view type.
		if (convertView == null) {
			// 第一行为header的布局
			holder = new ViewHolder();
			if (position == 0) {
				convertView = View.inflate(context, R.layout.personal_space_header, null);
				holder.classDynamicBackground = (ImageView) convertView.findViewById(R.id.class_dynamic_background);
				holder.headerAvatar = (ImageView) convertView.findViewById(R.id.headerAvatar);
				holder.className = (TextView) convertView.findViewById(R.id.className);

				holder.role = (TextView) convertView.findViewById(R.id.role);
				holder.levelName = (TextView) convertView.findViewById(R.id.levelName);
				convertView.setTag(holder);
			} else {
				// item是list line的实体，下面初始化item的页面，为两种页面中的一种
				BaseData item = topics.get(position - 1);
				Topic top = ((Topic) item);
				// The recommended layout binds only the title, so the other holder fields stay
				// null for these rows and initTopTopicViews touches nothing else.
				if (top.isIsrecommend()) {
					convertView = View.inflate(context, R.layout.recommend_topic_list_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
				} else {
					convertView = View.inflate(context, R.layout.topic_list_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					initCommonViews(holder, convertView);
				}
				convertView.setTag(holder);
			}

		}
		holder = (ViewHolder) convertView.getTag();
		if (position == 0) {
			// The header keeps position 0, while topic rows store the list index (position - 1)
			// that the init methods read back.
			holder.position = position;
			initHeader(holder);
			// 第一个headerView，点击空。
			convertView.setOnClickListener(null);
		} else {
			holder.position = position - 1;

			// 取得一个item，根据item是否recommend，决定如何初始化convertView的内容
			BaseData item = topics.get(position - 1);
			Topic top = ((Topic) item);
			if (top.isIsrecommend()) {
				initTopTopicViews(holder);
			} else {
				initTopicViews(holder);
			}
			// A new listener is set on each bind; it reads the topic again at click time, because
			// isEnabled returns false and the ListView gives no item clicks.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Topic top = (Topic) topics.get(position - 1);
					RedirectUtil.redirectToTopicDetail((Activity) context, top.getTopicid());

				}
			});
		}
		return convertView;
	}

	/**
	 * 初始化header视图
	 * 
	 * @param holder
	 */
	private void initHeader(ViewHolder holder) {
		if (account != null) {
			// Banner height is two thirds of the screen width in integer steps, e.g. 1080 gives
			// 360 * 2 = 720 and 1000 gives 333 * 2 = 666.
			WindowManager wm = ((Activity) context).getWindowManager();

			int width = wm.getDefaultDisplay().getWidth();
			int height = width / 3 * 2;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			holder.classDynamicBackground.setLayoutParams(params);
			// 加载背景
			String fileName = account.getAccountid() + "_spacebanner";
			String icon = UIUntils.imageExist(context, fileName);
			if (icon != null) {
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(icon), holder.classDynamicBackground,
						ImageDisplayOptionsUtils.getRoundOptions(context, 0));
			} else {
				String url = account.getBanner();
				// An empty banner URL falls back to the bundled default banner, passed through the
				// drawable URI scheme.
				if (TextUtils.isEmpty(url)) {
					int resId = R.drawable.default_banner_bg;
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(resId + ""), holder.classDynamicBackground,
							ImageDisplayOptionsUtils.getRoundOptions(context, 0));
				} else {
					ImageDisplayOptionsUtils.getBannerOptions();
					// loadImage is not bound to a view, so the callback sets the bitmap itself and
					// saves it under fileName; the next bind then takes the local-file branch.
					ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							holder.classDynamicBackground.setImageBitmap(arg2);
							if (arg2 != null) {
								MyApplication.instance.execute(new SaveImage(fileName, arg2));
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
				}

			}
			// 加载头像
			String avatarFileName = account.getAccountid() + "_spaceAvatar";
			String avatarIcon = UIUntils.imageExist(context, avatarFileName);
			if (avatarIcon != null) {
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(avatarIcon), holder.headerAvatar,
						ImageDisplayOptionsUtils.getRoundOptions(context, 90));
			} else {
				// The first call shows the avatar from its URL; the separate loadImage below
				// fetches it only to save a local copy under avatarFileName.
				ImageLoader.getInstance().displayImage(account.getAvatar_s(), holder.headerAvatar,
						ImageDisplayOptionsUtils.getRoundOptions(context, 90));

				ImageLoader.getInstance().loadImage(account.getAvatar_s(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						if (arg2 != null) {
							MyApplication.instance.execute(new SaveImage(avatarFileName, arg2));
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}

			holder.className.setText(account.getNick());
			String roleStr = UIUntils.getRoleString(account.getAccounttype());
			// The role view is hidden when the role string is empty.
			if (TextUtils.isEmpty(roleStr)) {
				holder.role.setVisibility(View.GONE);
			} else {
				holder.role.setText(roleStr);
			}
			holder.levelName.setText(account.getLevelname());

			int loginId = SharedPreferencesUtils.getLoginId(context);
			// 如果是登录的你本人则可以更改头像

			if (account.getAccountid() == loginId) {
				holder.classDynamicBackground.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The login id is read again at click time, and only a nonzero id opens
						// the dialog.
						int loginId = SharedPreferencesUtils.getLoginId((Application) context.getApplicationContext());
						if (loginId != 0) {
							// actionType 3 marks the banner and 4 marks the avatar; it is passed
							// to ChangeAvatarDialog.newInstance. setImageView hands PersonalSpace
							// the view that was tapped.
							PersonalSpace.actionType = 3;
							if (context instanceof PersonalSpace) {
								PersonalSpace pc = (PersonalSpace) context;
								pc.setImageView(holder.classDynamicBackground);
							}
							ChangeAvatarDialog newFragment = ChangeAvatarDialog.newInstance(PersonalSpace.actionType);
							newFragment.show(fm, "changeAvatar");
						}
					}
				});

				holder.headerAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int loginId = SharedPreferencesUtils.getLoginId((Application) context.getApplicationContext());
						if (loginId != 0) {
							PersonalSpace.actionType = 4;
							if (context instanceof PersonalSpace) {
								PersonalSpace pc = (PersonalSpace) context;
								pc.setImageView(holder.headerAvatar);
							}
							ChangeAvatarDialog newFragment = ChangeAvatarDialog.newInstance(PersonalSpace.actionType);
							newFragment.show(fm, "changeAvatar");
						}
					}
				});
			} else {
				holder.classDynamicBackground.setOnClickListener(null);
				holder.headerAvatar.setOnClickListener(null);
			}
		}
	}

	/**
	 * 初始化列表帖子的通用控件
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void initCommonViews(ViewHolder holder, View convertView) {
		holder.desc = (TextView) convertView.findViewById(R.id.desc);
		holder.topicListUsername = (TextView) convertView.findViewById(R.id.topicListUsername);
		holder.followTopics = (TextView) convertView.findViewById(R.id.followTopics);
		holder.picContainer = (LinearLayout) convertView.findViewById(R.id.picContainer);
		holder.topicListAvatar = (ImageView) convertView.findViewById(R.id.topicListAvatar);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled this turns off ListView item selection and item clicks, so the
		// per-row listeners set in getView handle taps.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * 初始化推荐item内容
	 * 
	 * @param holder
	 */
	private void initTopTopicViews(ViewHolder holder) {
		Topic top = (Topic) topics.get(holder.position);
		holder.title.setText(top.getTitle());
		Drawable fine = context.getResources().getDrawable(R.drawable.recommend);
		fine.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 18));
		holder.title.setCompoundDrawables(fine, null, null, null);
	}

	/**
	 * 初始化item内容
	 * 
	 * @param holder
	 */
	private void initTopicViews(ViewHolder holder) {
		Topic top = (Topic) topics.get(holder.position);
		holder.title.setText(top.getTitle());

		if (top.isIspick()) {
			Drawable fine = context.getResources().getDrawable(R.drawable.fine_28);
			fine.setBounds(0, 0, DisplayUtil.dip2px(context, 18), DisplayUtil.dip2px(context, 18));
			holder.title.setCompoundDrawables(fine, null, null, null);
		} else {
			// Clears the icon because a recycled row may still show the pick icon from an earlier
			// topic.
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		holder.desc.setText(top.getDesc());
		final String nick = top.getNick();
		// The whole nick becomes a span in the link color without underline; tapping it shows the
		// nick in a toast.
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
		// Appended after the span, giving text of the form "nick · circle· fromnow".
		holder.topicListUsername.append(" · " + top.getCirclename() + "· " + top.getFromnow());
		holder.followTopics.setText(top.getComment() + "跟帖");
		ImageLoader.getInstance().displayImage(top.getAvatar(), holder.topicListAvatar,
				builder.displayer(new RoundedBitmapDisplayer(19)).build());// 设置头像
		// Thumbnails from the row's previous topic are removed before new ones are added.
		holder.picContainer.removeAllViews();
		if (top.isHasphoto()) {
			holder.picContainer.setVisibility(View.VISIBLE);
			List<PhotoItem> photos = top.getPhotos();
			if (photos != null && photos.size() != 0) {
				int picSize = photos.size();// 我只需要显示4张
				ImageView img = null;
				// Stops at the smaller of 4 and the photo count, e.g. 6 photos give 4 images and 2
				// photos give 2.
				for (int i = 0; i < IMAGE_SHOW_NUM && i < picSize; i++) {
					img = new ImageView(context);
					// Each thumbnail is a 50dp square, center-cropped, with a 5dp right margin.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(
							context, 50), DisplayUtil.dip2px(context, 50));
					params.rightMargin = DisplayUtil.dip2px(context, 5);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.picContainer.addView(img);
					String file = photos.get(i).getFile_s();// 缩略图
					ImageLoader.getInstance().displayImage(
							file,
							img,
							builder.displayer(new RoundedBitmapDisplayer(0))
									.build());
				}
			}
		} else {
			holder.picContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * One holder class serves all three layouts; only the fields found in the inflated layout are
	 * set.
	 */
	private class ViewHolder {
		TextView uploadTips;
		TextView desc;
		TextView topicListUsername;
		TextView followTopics;
		LinearLayout picContainer;
		ImageView topicListAvatar;
		TextView title;
		int position;
		ImageView classDynamicBackground;
		ImageView headerAvatar;
		TextView className;
		TextView role;
		TextView levelName;
	}

}
