/*
 * Shows a growth record timeline under a header row. Position 0 is a kid profile header, and each
 * later position maps to growDocs index position - 1, which holds either a sent GrowDoc or a
 * TweetForm still uploading. getView picks the layout by position, matching getItemViewType, and
 * stores the list index in the holder. It then calls updateHeader, updateViews or
 * initUploadingViews by the entry's data type. The header draws the avatar and banner from a
 * locally saved file when one exists, otherwise from a bundled drawable or the remote URL, and
 * saves downloaded bitmaps in the background. Only sent records get a long-press delete dialog,
 * and deleteRecordAndRefresh takes the same list index.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvonex.R;
import com.dorvonex.activity.EditKidInfo;
import com.dorvonex.activity.GrowUpRecord;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.GrowDoc;
import com.dorvonex.bean.KidInfo;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.fragment.dialog.ChangeAvatarDialog;
import com.dorvonex.fragment.dialog.GrowUpDeleteDialog;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.task.SaveImage;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.UIUntils;

import java.util.List;

public class GrowUpRecordIncludeHeaderAdapter extends BaseAdapter {

	private Context context;
	private List<BaseData> growDocs;
	private KidInfo kidInfo;

	private FragmentManager fm;

	public GrowUpRecordIncludeHeaderAdapter(Context context, List<BaseData> growDocs, FragmentManager fm, KidInfo kidInfo) {
		this.context = context;
		this.growDocs = growDocs;
		this.fm = fm;
		this.kidInfo = kidInfo;
	}

	/**
	 * Returned by getItemViewType so the ListView recycles header views only into position 0 and
	 * record views only into the rest; sent and uploading entries share TYPE_NORMAL and its
	 * layout.
	 */
	public interface IMsgViewType {
		int TYPE_NORMAL = 0;// 档案列表项
		int TYPE_HEADER = 1;// 头部
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0 ? IMsgViewType.TYPE_HEADER : IMsgViewType.TYPE_NORMAL);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// One header row plus one per entry; a null or empty list still shows the header, and four
		// entries give 5.
		return growDocs == null || growDocs.size() == 0 ? 1 : growDocs.size() + 1;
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (contentView == null) {
			viewHolder = new ViewHolder();

			// Uses the same position test as getItemViewType, so a recycled view of either type
			// already has the holder fields its branch below reads.
			if (position == 0) {
				contentView = View.inflate(context, R.layout.grow_up_header, null);

				viewHolder.classDynamicBackground = (ImageView) contentView.findViewById(R.id.class_dynamic_background);
				viewHolder.headerAvatar = (ImageView) contentView.findViewById(R.id.headerAvatar);
				viewHolder.nickName = (TextView) contentView.findViewById(R.id.nickName);
				viewHolder.oldNumHeader = (TextView) contentView.findViewById(R.id.oldNum);
				contentView.setTag(viewHolder);
			} else {
				contentView = View.inflate(context, R.layout.list_item_grow_up_record, null);

				viewHolder.dtAndAddress = (TextView) contentView.findViewById(R.id.dtAndAddress);
				viewHolder.title = (TextView) contentView.findViewById(R.id.title);
				viewHolder.oldNum = (TextView) contentView.findViewById(R.id.oldNum);
				viewHolder.imgContainer = (LinearLayout) contentView.findViewById(R.id.imgContainer);

				contentView.setTag(viewHolder);
			}

		}
		viewHolder = (ViewHolder) contentView.getTag();
		if (position == 0) {
			viewHolder.position = position;
			updateHeader(viewHolder);

			// Clears any listener so the header has no long press.
			contentView.setOnLongClickListener(null);
		} else {
			// The holder stores the growDocs index, not the adapter position; position 3 reads
			// index 2.
			viewHolder.position = position - 1;
			BaseData baseData = growDocs.get(position - 1);
			// 已发送的成长档案
			if (baseData.getDataType() == BaseData.TYPE_GROW_UP_DOC) {
				updateViews(viewHolder);

				// Captures this call's position; the dialog receives index position - 1, the same
				// index deleteRecordAndRefresh expects.
				contentView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						int currentAccountId = SharedPreferencesUtils.getLoginId((Application) context.getApplicationContext());

						// A login id of 0 means no account, so no delete dialog is offered.
						if (currentAccountId != 0) {
							GrowDoc growDoc = (GrowDoc) growDocs.get(position - 1);
							GrowUpDeleteDialog deleteDialog = GrowUpDeleteDialog.newInstance(growDoc.getId(), position - 1);
							deleteDialog.show(fm, "growUpDeleteDialog");
						}
						return false;
					}
				});
			} else {
				initUploadingViews(viewHolder);

				// Uploading entries get no long press; null removes a listener that a recycled
				// view may still carry.
				contentView.setOnLongClickListener(null);
			}
		}
		return contentView;
	}

	/**
	 * 更新头部
	 * 
	 * @param viewHolder
	 */
	@SuppressWarnings("deprecation")
	private void updateHeader(final ViewHolder viewHolder) {
		viewHolder.nickName.setText(kidInfo.getKidname());

		String wrapOldNum = TimeTools.daysBetween(kidInfo.getKidbirthdate());

		// When daysBetween returns null, the raw birth date is shown instead.
		if (wrapOldNum == null) {
			viewHolder.oldNumHeader.setText(kidInfo.getKidbirthdate());
		} else {
			viewHolder.oldNumHeader.setText(wrapOldNum);
		}

		WindowManager wm = ((Activity) context).getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		// Banner height is two thirds of the screen width, with the division done first: width
		// 1080 gives 360 * 2 = 720, and width 1000 gives 333 * 2 = 666.
		int height = width / 3 * 2;

		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, height);
		viewHolder.classDynamicBackground.setLayoutParams(para);

		String kidBannerUrl = kidInfo.getKidbanner();
		String kidAvatarUrl = kidInfo.getKidavatar();

		// Saved-image keys are built from the login id, so each account has its own cached avatar
		// and banner.
		int kidId = SharedPreferencesUtils.getLoginId(context);

		final String avatarKey = kidId + "_growupavatar";
		final String bannerKey = kidId + "_growupbanner";

		// imageExist returns a saved file path or null; a saved file takes precedence over the URL
		// in kidInfo.
		String avatarSaveUrl = UIUntils.imageExist(context, avatarKey);

		if (avatarSaveUrl != null) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(avatarSaveUrl), viewHolder.headerAvatar, ImageDisplayOptionsUtils.getRoundOptions(context, 150));
		} else if (TextUtils.isEmpty(kidAvatarUrl)) {
			// With no saved file and no URL, the launcher icon is used as the avatar.
			int userAvatar = R.drawable.ic_launcher;
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(userAvatar + ""), viewHolder.headerAvatar, ImageDisplayOptionsUtils.getRoundOptions(context, 150));
		} else {
			ImageLoader.getInstance().displayImage(kidAvatarUrl, viewHolder.headerAvatar, ImageDisplayOptionsUtils.getRoundOptions(context, 150));

			// A separate load of the same URL, used to obtain the bitmap and save it under
			// avatarKey on MyApplication's executor; failures and cancels are ignored.
			ImageLoader.getInstance().loadImage(kidAvatarUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// A null bitmap is not saved.
					if (arg2 != null) {
						MyApplication.instance.execute(new SaveImage(avatarKey, arg2));
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}

		String bannerSaveUrl = UIUntils.imageExist(context, bannerKey);

		if (bannerSaveUrl != null) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(bannerSaveUrl), viewHolder.classDynamicBackground, ImageDisplayOptionsUtils.getRoundOptions(context, 0));
		} else if (TextUtils.isEmpty(kidBannerUrl)) {
			// Without a saved file or a URL, the default banner drawable is shown.
			int defaultResId = R.drawable.default_doc_banner_bg;
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(defaultResId + ""), viewHolder.classDynamicBackground, ImageDisplayOptionsUtils.getRoundOptions(context, 0));
		} else {
			ImageDisplayOptionsUtils.getBannerOptions(context);

			// The banner is set from this listener rather than through displayImage, and the
			// bitmap is saved under bannerKey for later binds.
			ImageLoader.getInstance().loadImage(kidBannerUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					viewHolder.classDynamicBackground.setImageBitmap(arg2);
					if (arg2 != null) {
						MyApplication.instance.execute(new SaveImage(bannerKey, arg2));
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}

		viewHolder.headerAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentAccountId = SharedPreferencesUtils.getLoginId((Application) context.getApplicationContext());
				// Logged-out users are sent to login instead of the editor.
				if (currentAccountId == 0) {
					RedirectUtil.redirectToLogin((Activity) context);
				} else {
					Intent intent = new Intent(context, EditKidInfo.class);
					// KidInfo reaches EditKidInfo through MyApplication's redirect params under
					// "kidinfo", not through the Intent; the hosting Activity receives the result
					// with request code 1.
					MyApplication.instance.saveRedirectParam("kidinfo", kidInfo);
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});

		viewHolder.classDynamicBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentAccountId = SharedPreferencesUtils.getLoginId((Application) context.getApplicationContext());

				if (currentAccountId != 0) {

					// Passes the banner ImageView to a GrowUpRecord host through setImageView;
					// other hosts skip this step.
					if (context instanceof GrowUpRecord) {
						GrowUpRecord growUpRecord = (GrowUpRecord) context;
						growUpRecord.setImageView(viewHolder.classDynamicBackground);
					}

					// 更换封面
					GrowUpRecord.actionType = 7;

					// The static actionType is set before the dialog is built, and the dialog is
					// created with that value.
					ChangeAvatarDialog changeAvatarDialog = ChangeAvatarDialog.newInstance(GrowUpRecord.actionType);

					changeAvatarDialog.show(fm, "changeBanner");
				}
			}
		});

	}

	/**
	 * 更新视图
	 * 
	 * @param viewHolder
	 */
	private void updateViews(ViewHolder viewHolder) {
		List<PhotoItem> photos;
		// viewHolder.position is already the growDocs index; the cast holds because getView calls
		// this only for TYPE_GROW_UP_DOC entries.
		GrowDoc growDoc = (GrowDoc) growDocs.get(viewHolder.position);

		String age = growDoc.getAge();
		// Cleared first so a recycled row shows nothing when age is empty or splits into more than
		// two parts.
		viewHolder.oldNum.setText(null);

		if (!TextUtils.isEmpty(age)) {
			// The age is split on "-". One part is shown as is. With two parts, the second part is
			// padded after a line break. "3-45" shows "3\n0045" and "3-123" shows "3\n0123".
			// "3-05" and one-digit parts show only "3\n". Other part counts leave it empty.
			String[] splits = age.split("-");
			if (splits.length == 1) {
				viewHolder.oldNum.setText(age);
			}

			if (splits.length == 2) {
				String ageStr = splits[0] + "\n";
				String days = splits[1];
				if (days.length() == 2) {// 是两位数
					try {
						// Only the first digit is parsed to test for a leading zero; a non-digit
						// throws, the message is logged, and only the years line is shown.
						int day = Integer.valueOf(days.substring(0, 1));

						if (day != 0) {
							ageStr += "00" + days;
						}
					} catch (Exception e) {
						AppLog.e(e.getMessage());
					}
				}

				if (days.length() == 3) {
					ageStr += "0" + days;
				}
				viewHolder.oldNum.setText(ageStr);
			}
		}

		// Hidden for empty content and made visible again otherwise, since a recycled row may have
		// been hidden.
		if (TextUtils.isEmpty(growDoc.getContent())) {
			viewHolder.title.setVisibility(View.GONE);
		} else {
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(growDoc.getContent());
		}

		viewHolder.dtAndAddress.setText(TimeTools.parseCTime(growDoc.getDate()) + " " + growDoc.getLbs());

		photos = growDoc.getPhotolist();

		// Cleared on each bind because a recycled row still holds the previous entry's images.
		viewHolder.imgContainer.removeAllViews();

		if (growDoc.isHasphoto() && photos != null && photos.size() != 0) {
			viewHolder.imgContainer.setVisibility(View.VISIBLE);

			UIUntils.displayImages((Application) context.getApplicationContext(), viewHolder.imgContainer, photos, false);
		} else {
			viewHolder.imgContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化上传中的视图
	 * 
	 * @param viewHolder
	 */
	private void initUploadingViews(ViewHolder viewHolder) {
		// getView sends every entry whose type is not TYPE_GROW_UP_DOC here, so such entries must
		// be TweetForm instances.
		TweetForm tweetForm = (TweetForm) growDocs.get(viewHolder.position);

		// The age slot shows an uploading label in place of an age.
		viewHolder.oldNum.setText("上传中");

		if (TextUtils.isEmpty(tweetForm.getContent())) {
			viewHolder.title.setVisibility(View.GONE);
			
		} else {
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(tweetForm.getContent());
		}

		// Only the location is shown, without a date.
		viewHolder.dtAndAddress.setText(tweetForm.getLbs());

		List<Photo> photos = tweetForm.getPhotos();

		viewHolder.imgContainer.removeAllViews();

		if (photos != null && photos.size() != 0) {
			viewHolder.imgContainer.setVisibility(View.VISIBLE);

			// Uploading photos go through classDynamicImagesList, which takes Photo items rather
			// than the PhotoItem list used for sent records.
			UIUntils.classDynamicImagesList((Application) context.getApplicationContext(), viewHolder.imgContainer, photos);
		} else {
			viewHolder.imgContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除成长档案表，并刷新视图
	 * 
	 * @param position
	 */
	public void deleteRecordAndRefresh(int position) {
		// Takes a growDocs index (adapter position minus one); indices at or past the end are
		// ignored.
		if (position < growDocs.size()) {
			growDocs.remove(position);

			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView dtAndAddress;
		TextView title;
		TextView oldNum;
		LinearLayout imgContainer;

		/**
		 * growDocs index for record rows, 0 for the header.
		 */
		int position;

		/**
		 * Header-only views, left null in holders built for record rows.
		 */
		ImageView classDynamicBackground;
		ImageView headerAvatar;
		TextView nickName;
		TextView oldNumHeader;
	}

}
