/*
 * Shows a class space as one scrolling list. Row 0 is a header with the banner, avatar, name and
 * new-tips bar, followed by pending uploads and then server dynamics. initList must run first: it
 * builds the API object, adapter and loading dialog, then asks for the circle and the first page.
 * Every API and upload result arrives through the handler, which rebuilds the shared datas list
 * and redraws the adapter. Comment sending, praising and banner/avatar changes are queued as
 * tasks, and the list updates at once without waiting for the server.
 */
package com.dorvonex.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.api.TweetListApi;
import com.dorvonex.bean.Account;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.CommentForm;
import com.dorvonex.bean.CommentItem;
import com.dorvonex.bean.PraiseItem;
import com.dorvonex.bean.SimpleTaskItem;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.bean.TweetItems;
import com.dorvonex.db.TaskDao;
import com.dorvonex.fragment.dialog.ChangeAvatarDialog;
import com.dorvonex.listener.PraiseAndCommentFragmentClickListener;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.task.SaveImage;
import com.dorvonex.tools.ImageUtils;
import com.dorvonex.tools.KeyBoardTools;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.PraiseAndCommentWidget;
import com.dorvonex.utils.PublishButton;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UIUntils;
import com.dorvonex.utils.UyUploadPictures;
import com.dorvonex.utils.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class space's list of dynamics. Row 0 is the class's banner, avatar and new-tips bar; then
 * the dynamics still being uploaded (TweetForm) and the class's dynamics from the server
 * (TweetItems), each with its praise and comment bar.
 */
public class ClassDynamicListIncludeHeaderFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Page length the server is assumed to use: a page of exactly this many dynamics means more
	 * may follow, so the load-more footer stays visible.
	 */
	private static final int PAGE_SIZE = 10;
	private XListView listView;
	private View inputLayout;
	private EditText publishContent;
	private TweetListApi api;
	private DynamicAdapter adapter;
	/**
	 * Row data after the header: pending TweetForm uploads first, then TweetItems. Adapter
	 * position p maps to index p - 1.
	 */
	private List<BaseData> datas = new ArrayList<BaseData>();
	private Circle circle;
	private int circleId;
	private int dynamicAmount;
	/**
	 * Set by refresh and cleared by onLoadMore. The handler reads it to decide whether a page
	 * replaces the list or is appended.
	 */
	private boolean isRefresh = true;
	private CustomProgressDialog dialog;
	/** 正在评论的动态 */
	private TweetItems commentTweet;
	private File file;// 拍照保存的路径
	private String picture;// 上传中的封面或头像
	/**
	 * Task type for the picture now uploading, saved by photoResult so changePicture can queue the
	 * matching change when upload message 10 arrives.
	 */
	private int pictureType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.class_space_include_header_dynamiclist, container, false);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideFooter();
		inputLayout = view.findViewById(R.id.input_layout);
		publishContent = (EditText) view.findViewById(R.id.publishContent);
		view.findViewById(R.id.publishCommentBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		return view;
	}

	/**
	 * Must be called after onCreateView, because it uses listView; api, adapter and dialog stay
	 * null until it runs. dynamicAmount is the unread count shown in the header tips bar.
	 */
	public void initList(int circleId, final PublishButton publishButton, int dynamicAmount) {
		this.circleId = circleId;
		this.dynamicAmount = dynamicAmount;
		api = new TweetListApi(handler, getActivity().getApplication(), circleId);
		adapter = new DynamicAdapter();
		listView.setAdapter(adapter);
		// 滑动列表时显示或隐藏发布按钮
		listView.setOnScrollStatusChange(new XListView.OnScrollStatusChange() {
			@Override
			public void onMove(MotionEvent ev) {
				publishButton.onScrollStatusChange(ev);
			}
		});
		// The handler dismisses this dialog on the first message it gets, whichever one that is.
		dialog = DialogUtils.getCustomDialog("加载中……", getActivity());
		api.getCircle();
		// Both requests share one handler, so the circle (message 3) and the first page (message
		// 1) can arrive in either order. The header is redrawn each time.
		refresh();
	}

	public TweetListApi getApi() {
		return api;
	}

	public void refresh() {
		// The flag must be set before the request so the reply clears the old rows instead of
		// appending to them.
		isRefresh = true;
		api.refresh();
	}

	/** The header's all / teachers-only choice changed: the list is loaded again. */
	public void onHeaderRadioGroupChange() {
		// A new dialog is created on each change because the handler dismisses the old one when
		// the previous reply arrives.
		dialog = DialogUtils.getCustomDialog("加载中……", getActivity());
		refresh();
	}

	/** A dynamic just published: shown first until its upload is done. */
	public void addNewTask(BaseTaskObject task) {
		// Inserted at index 0, which becomes adapter position 1, just below the header. The next
		// refresh drops it unless TaskDao still returns it as a pending form.
		datas.add(0, task);
		adapter.notifyDataSetChanged();
	}

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
	}

	@Override
	public void onLoadMore(XListView xListView) {
		isRefresh = false;
		api.loadNextPage();
	}

	/**
	 * Receives the results of TweetListApi and UyUploadPictures. Messages that arrive after the
	 * fragment has left its activity are ignored, because getActivity would be null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				List<TweetItems> tweets = (List<TweetItems>) msg.obj;
				// On a refresh the list is rebuilt: pending forms for this user and circle come
				// from TaskDao and go above the new server page. On load-more the page is only
				// appended.
				if (isRefresh) {
					datas.clear();
					// 尚未上传完的动态
					List<TweetForm> forms = TaskDao.geTweetForms(SharedPreferencesUtils.getLoginId(getActivity()), circleId);
					if (forms != null) {
						datas.addAll(forms);
					}
				}
				if (tweets != null) {
					datas.addAll(tweets);
				}
				// For example, a page of 10 shows the footer for another load, while a page of 7,
				// or a null page, hides it.
				if (tweets != null && tweets.size() >= PAGE_SIZE) {
					listView.showFooter();
				} else {
					listView.hideFooter();
				}
				adapter.notifyDataSetChanged();
				onComplete();
				break;
			// Circle details arrive. Only the header uses them, for name, pictures and whether the
			// user may change them.
			case 3:
				circle = (Circle) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case 4:
				// An updated single dynamic replaces every list entry with the same tweetId.
				// Pending forms are left alone.
				TweetItems tweet = (TweetItems) msg.obj;
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i) instanceof TweetItems && ((TweetItems) datas.get(i)).getTweetId() == tweet.getTweetId()) {
						datas.set(i, tweet);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 10:// 图片上传完成后，提交更换任务
				// Message 10 means the cropped picture finished uploading. Only now is the server
				// change queued, using picture and pictureType saved by photoResult.
				changePicture();
				break;
			case -10:
				ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected), getActivity());
				break;
			default:
				// Any other code is treated as an error whose text is in msg.obj. onComplete still
				// runs so the pull-to-refresh and load-more spinners stop.
				ToastUtils.defaultToastShow(msg.obj.toString(), getActivity());
				onComplete();
				break;
			}
		}
	};

	private void onComplete() {
		// Both are stopped because the same handler serves refresh and load-more, and it does not
		// track which one is running.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Sends a comment on commentTweet, which onCommentBtnClick set when it opened the input bar.
	 * Empty or whitespace-only text stops at a toast.
	 */
	private void sendComment() {
		String content = publishContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.defaultToastShow("评论内容不能为空！", getActivity());
			return;
		}
		int loginId = SharedPreferencesUtils.getLoginId(getActivity());
		CommentForm form = new CommentForm(0, 0, BaseTaskObject.TYPE_CLASS_COMMENT, "", loginId,
				commentTweet.getTweetId(), 0, content);
		// The comment is stored through TaskDao first, and the stored task is what goes to the
		// task controller to be sent later.
		CommentForm task = TaskDao.saveComentForm(form);
		((MyApplication) getActivity().getApplication()).getTaskHandlerController().addTask(task);
		// 评论先显示出来，评论数加一
		List<CommentItem> comments = commentTweet.getCommentList();
		// The tweet may have no comment list yet. One is created and attached so the local comment
		// shows in the row.
		if (comments == null) {
			comments = new ArrayList<CommentItem>();
			commentTweet.setCommentList(comments);
		}
		Account me = new Account(loginId, SharedPreferencesUtils.getNick(getActivity()),
				SharedPreferencesUtils.getAvatar_s(getActivity()));
		// The comment is added locally with id 0 and the user's own nick and avatar. The count
		// goes up by one, for example 3 to 4, before the server confirms it.
		comments.add(new CommentItem(0, commentTweet.getTweetId(), me, null, 0, content, "", true));
		commentTweet.setComment(commentTweet.getComment() + 1);
		publishContent.setText("");
		KeyBoardTools.hideSoftInput(getActivity(), publishContent);
		inputLayout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Changes the class's banner or avatar: camera (1) or gallery (2) pictures are
	 * cropped (3), shown, kept locally and uploaded; the change is then queued as a task.
	 */
	public void photoResult(int requestCode, Intent data, Context context, ImageView imageView, int type) {
		// Request 1 is the camera, which wrote to the file set through setFile. Request 2 is the
		// gallery, whose picked Uri is in data. Both go on to the crop step.
		if (requestCode == 1 && file != null && file.exists()) {
			startPhotoZoom(Uri.fromFile(file), type);
		}
		if (requestCode == 2 && data != null) {
			startPhotoZoom(data.getData(), type);
		}
		// Request 3 is the crop result. The bitmap comes back in the extras because startPhotoZoom
		// asks for return-data.
		if (requestCode == 3 && data != null && data.getExtras() != null) {
			Bitmap photo = data.getExtras().getParcelable("data");
			picture = ImageUtils.saveImg(photo, context);
			// saveImg returning null ends the change silently: nothing is shown or uploaded.
			if (picture != null) {
				pictureType = type;
				// The new picture shows at once from the local file, with corner option 70 for the
				// avatar and 0 for the banner.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(picture), imageView,
						ImageDisplayOptionsUtils.getRoundOptions(context, type == BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR ? 70 : 0));
				// A copy is saved under the same key that initHeader checks, so redraws keep
				// showing the new picture instead of the old server one.
				MyApplication.instance.execute(new SaveImage(pictureKey(type), photo));
				// The upload reports to this fragment's handler. Message 10 then triggers
				// changePicture.
				UyUploadPictures upload = new UyUploadPictures(handler, "account");
				upload.start();
				upload.setFileName(picture);
			}
		}
	}

	/**
	 * Builds the local picture key from the circle and the type. For example, circleId 5 with the
	 * avatar type gives "5_classavatar"; any other type gives "5_classbanner".
	 */
	private String pictureKey(int type) {
		return circleId + (type == BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR ? "_classavatar" : "_classbanner");
	}

	/**
	 * Asks the system crop activity for a fixed-size square avatar (200×200) or a 2:1 banner
	 * (400×200). It starts through the activity so the host's onActivityResult receives request 3.
	 */
	private void startPhotoZoom(Uri uri, int type) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 封面2:1，头像1:1
		intent.putExtra("aspectX", type == BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR ? 1 : 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", type == BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR ? 200 : 400);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, 3);
	}

	private void changePicture() {
		// The task payload is this map as JSON: the circle id and the uploaded file's name, with
		// no directory.
		Map<String, String> map = new HashMap<String, String>();
		map.put("parm1", circleId + "");
		map.put("parm2", new File(picture).getName());
		map.put("token", "YOUR_API_TOKEN");
		SimpleTaskItem task = TaskDao.saveSimpleTask(new SimpleTaskItem(0, 0, pictureType, "", new Gson().toJson(map)));
		((MyApplication) getActivity().getApplication()).getTaskHandlerController().addTask(task);
	}

	private class ViewHolder {
		ImageView banner;
		ImageView headerAvatar;
		TextView className;
		TextView dynamicTips;

		ImageView avatar;
		TextView nick;
		TextView role;
		TextView content;
		LinearLayout picContainer;
		TextView dt;
		TextView praiseNum;
		TextView discussNum;
		TextView praiserList;
		TextView replys;
		PraiseAndCommentWidget widget;
	}

	private class DynamicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one for the header. For example, 3 data rows give a count of 4: position 0 is
			// the header and positions 1 to 3 are datas 0 to 2.
			return datas.size() + 1;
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
		public int getItemViewType(int position) {
			// The header gets its own view type so the list never recycles it as a dynamic row,
			// and the reverse.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new holder fills only the fields for its layout. The rest stay null, which is why
			// header and row setup never touch each other's fields.
			if (convertView == null) {
				holder = new ViewHolder();
				if (position == 0) {
					convertView = View.inflate(getActivity(), R.layout.class_dynamic_headerview_listitem, null);
					holder.banner = (ImageView) convertView.findViewById(R.id.class_dynamic_background);
					holder.headerAvatar = (ImageView) convertView.findViewById(R.id.headerAvatar);
					holder.className = (TextView) convertView.findViewById(R.id.className);
					holder.dynamicTips = (TextView) convertView.findViewById(R.id.dynamicTips);
				} else {
					convertView = View.inflate(getActivity(), R.layout.class_space_dynamiclist_item, null);
					holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
					holder.nick = (TextView) convertView.findViewById(R.id.nick);
					holder.role = (TextView) convertView.findViewById(R.id.role);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					holder.picContainer = (LinearLayout) convertView.findViewById(R.id.picContainer);
					holder.dt = (TextView) convertView.findViewById(R.id.dt);
					holder.praiseNum = (TextView) convertView.findViewById(R.id.praiseNum);
					holder.discussNum = (TextView) convertView.findViewById(R.id.discussNum);
					holder.praiserList = (TextView) convertView.findViewById(R.id.praiserList);
					holder.replys = (TextView) convertView.findViewById(R.id.replys);
					holder.widget = (PraiseAndCommentWidget) convertView.findViewById(R.id.actionContainer);
				}
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// Any row that is not a TweetItems is drawn as a pending TweetForm.
			if (position == 0) {
				initHeader(holder);
			} else if (datas.get(position - 1) instanceof TweetItems) {
				initTweet(holder, (TweetItems) datas.get(position - 1));
			} else {
				initForm(holder, (TweetForm) datas.get(position - 1));
			}
			return convertView;
		}

		private void initHeader(final ViewHolder holder) {
			// Each picture is chosen in order: the locally saved copy under its pictureKey, then
			// the circle's URL, then a bundled default drawable.
			String banner = UIUntils.imageExist(getActivity(), pictureKey(12));
			String avatar = UIUntils.imageExist(getActivity(), pictureKey(14));
			if (banner != null) {
				banner = ImageDownloader.Scheme.FILE.wrap(banner);
			} else if (circle == null || TextUtils.isEmpty(circle.getBanner())) {
				banner = ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.default_banner_bg + "");
			} else {
				banner = circle.getBanner();
			}
			ImageLoader.getInstance().displayImage(banner, holder.banner, ImageDisplayOptionsUtils.getBannerOptions());
			if (avatar != null) {
				avatar = ImageDownloader.Scheme.FILE.wrap(avatar);
			} else if (circle == null || TextUtils.isEmpty(circle.getAvatar())) {
				avatar = ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.class_avatar + "");
			} else {
				avatar = circle.getAvatar();
			}
			ImageLoader.getInstance().displayImage(avatar, holder.headerAvatar,
					ImageDisplayOptionsUtils.getRoundOptions(getActivity(), 70));
			holder.className.setText(circle == null ? "" : circle.getName());
			// For example, 3 unread gives "3条新消息". At 0 the bar is hidden.
			if (dynamicAmount > 0) {
				holder.dynamicTips.setVisibility(View.VISIBLE);
				holder.dynamicTips.setText(dynamicAmount + "条新消息");
			} else {
				holder.dynamicTips.setVisibility(View.GONE);
			}
			holder.dynamicTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RedirectUtil.redirectToClassRelationDynamicTips(getActivity(), circleId, dynamicAmount);
					// After the tips are opened, the count is reset and the header redrawn, which
					// hides the bar.
					dynamicAmount = 0;
					notifyDataSetChanged();
				}
			});
			// 班主任和管理员可以更换班级封面和头像
			boolean canChange = circle != null && circle.getLoginlevel() >= Circle.LOGINLEVEL_QZ;
			holder.banner.setOnClickListener(canChange ? new ChangePictureListener(BaseTaskObject.TYPE_UPDATE_CLASS_BANNER, holder.banner) : null);
			holder.headerAvatar.setOnClickListener(canChange ? new ChangePictureListener(BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR, holder.headerAvatar) : null);
		}

		private void initTweet(ViewHolder holder, final TweetItems tweet) {
			ImageLoader.getInstance().displayImage(tweet.getAvatar(), holder.avatar,
					ImageDisplayOptionsUtils.getRoundOptions(getActivity(), 50));
			holder.nick.setText(tweet.getNick());
			holder.role.setText(UIUntils.getRoleString(tweet.getAccountType()));
			holder.content.setText(tweet.getContent());
			// The container is cleared first because recycled rows still hold the previous
			// dynamic's pictures.
			holder.picContainer.removeAllViews();
			if (tweet.getPhotos() != null) {
				UIUntils.displayImages((Application) getActivity().getApplicationContext(), holder.picContainer,
						tweet.getPhotos(), true);
			}
			holder.dt.setText(TimeTools.parseCTime(tweet.getDt()));
			// Visibility is set back to VISIBLE because a recycled row may last have shown a
			// pending form, which hides these views.
			holder.praiseNum.setVisibility(View.VISIBLE);
			holder.praiseNum.setText("赞 " + tweet.getPraise());
			holder.discussNum.setVisibility(View.VISIBLE);
			holder.discussNum.setText("评论 " + tweet.getComment());
			StringBuilder praisers = new StringBuilder();
			if (tweet.getPraiseList() != null) {
				for (PraiseItem item : tweet.getPraiseList()) {
					// The first name gets a heart prefix and later names get a comma. For example,
					// praisers A and B give "♥ A，B". With no praisers the line is hidden.
					praisers.append(praisers.length() == 0 ? "♥ " : "，").append(item.getNick());
				}
			}
			holder.praiserList.setText(praisers);
			holder.praiserList.setVisibility(praisers.length() == 0 ? View.GONE : View.VISIBLE);
			StringBuilder replys = new StringBuilder();
			if (tweet.getCommentList() != null) {
				// Each comment is one line of "nick：content", with lines joined by newlines.
				for (CommentItem item : tweet.getCommentList()) {
					replys.append(replys.length() == 0 ? "" : "\n").append(item.getAccount().getNick()).append("：")
							.append(item.getContent());
				}
			}
			holder.replys.setText(replys);
			holder.replys.setVisibility(replys.length() == 0 ? View.GONE : View.VISIBLE);
			holder.widget.setVisibility(View.VISIBLE);
			// The button reads "取消" when the user has already praised this dynamic, so the same
			// click toggles the praise.
			holder.widget.setPraiseBtn(tweet.getIsPraise() ? "取消" : "赞");
			holder.widget.setPraiseAndCommentFragmentClickListener(new PraiseAndCommentFragmentClickListener() {
				@Override
				public void onPraiseBtnClick() {
					// A login id of 0 means no one is logged in, so the user is sent to log in
					// instead of praising.
					if (SharedPreferencesUtils.getLoginId(getActivity()) == 0) {
						RedirectUtil.redirectToLogin(getActivity());
					} else {
						api.praise(tweet.getTweetId());
					}
				}

				@Override
				public void onCommentBtnClick() {
					if (SharedPreferencesUtils.getLoginId(getActivity()) == 0) {
						RedirectUtil.redirectToLogin(getActivity());
					} else {
						// Stores the target dynamic for sendComment, then opens the shared input
						// bar with the keyboard.
						commentTweet = tweet;
						publishContent.setHint("评论" + tweet.getNick());
						inputLayout.setVisibility(View.VISIBLE);
						publishContent.requestFocus();
						KeyBoardTools.showSoftInput(getActivity(), publishContent);
					}
				}
			});
		}

		/** 上传中的动态 */
		private void initForm(ViewHolder holder, TweetForm form) {
			// Pending uploads are always the user's own, so the avatar and nick come from
			// SharedPreferences.
			ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getAvatar_s(getActivity()), holder.avatar,
					ImageDisplayOptionsUtils.getRoundOptions(getActivity(), 50));
			holder.nick.setText(SharedPreferencesUtils.getNick(getActivity()));
			holder.role.setText("");
			holder.content.setText(form.getContent());
			holder.picContainer.removeAllViews();
			if (form.getPhotos() != null) {
				UIUntils.classDynamicImagesList((Application) getActivity().getApplicationContext(), holder.picContainer,
						form.getPhotos());
			}
			// Status -1 marks a failed upload. Any other status shows it as still uploading.
			holder.dt.setText(form.getStatus() == -1 ? "上传失败" : "上传中……");
			// Counts, praisers, replies and action buttons are hidden because a pending upload has
			// none.
			holder.praiseNum.setVisibility(View.GONE);
			holder.discussNum.setVisibility(View.GONE);
			holder.praiserList.setVisibility(View.GONE);
			holder.replys.setVisibility(View.GONE);
			holder.widget.setVisibility(View.GONE);
		}
	}

	/** 点击班级封面或头像：拍照或从相册选择 */
	private class ChangePictureListener implements View.OnClickListener {
		private final int type;
		private final ImageView imageView;

		ChangePictureListener(int type, ImageView imageView) {
			this.type = type;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			// Both the action type and the target ImageView are stored on the host activity, so
			// its activity results can be sent back to photoResult for the right picture.
			ClassDynamicSpace.actionType = type;
			((ClassDynamicSpace) getActivity()).setImageView(imageView);
			ChangeAvatarDialog.newInstance(type).show(getFragmentManager(), "changeAvatar");
		}
	}
}
