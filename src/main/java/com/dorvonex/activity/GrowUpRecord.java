/*
 * Builds the growth record screen from two server calls: KidInfoApi for the header and
 * GrowDocListApi for the paged docs. Their replies meet in handler, and updateViews draws only
 * when both have arrived, putting unfinished local uploads from TaskDao ahead of the server docs.
 * Changing the cover or avatar works in steps. Callers first set actionType, the target ImageView
 * and the camera file. The camera, gallery and crop results then come back through
 * onActivityResult. The cropped picture is shown, saved under a fixed key and uploaded, and a
 * successful upload queues a change task. Grow-up doc tasks reported through taskDispatchEvent
 * reload everything.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.adapter.GrowUpRecordIncludeHeaderAdapter;
import com.dorvonex.api.GrowDocListApi;
import com.dorvonex.api.KidInfoApi;
import com.dorvonex.bean.BaseData;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.GrowDoc;
import com.dorvonex.bean.KidInfo;
import com.dorvonex.bean.SimpleTaskItem;
import com.dorvonex.bean.TweetForm;
import com.dorvonex.db.TaskDao;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.task.SaveImage;
import com.dorvonex.tools.ImageUtils;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.UyUploadPictures;
import com.dorvonex.utils.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长档案：宝宝信息头部，未上传完的档案，服务器上的档案（分页）。
 */
public class GrowUpRecord extends BaseFragmentActivity implements XListView.IXListViewListener {
	/** 7：更换封面（3:2），其他：头像 */
	public static int actionType = -1;
	/**
	 * A page shorter than this is taken as the last one, so the load-more footer is hidden.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView listView;
	private GrowUpRecordIncludeHeaderAdapter adapter;
	private KidInfoApi kidInfoApi;
	private GrowDocListApi docListApi;
	private KidInfo kidInfo;
	/** 服务器上的档案 */
	private List<GrowDoc> docs = new ArrayList<GrowDoc>();
	/** 列表数据：上传中的任务在前，档案在后 */
	private List<BaseData> datas = new ArrayList<BaseData>();
	/**
	 * True for a full reload, which clears docs first; false while appending the next page.
	 */
	private boolean isRefresh = true;
	/**
	 * kidLoaded and docsLoaded gate updateViews, and refresh clears both, so a reload draws once,
	 * after both of its replies are in.
	 */
	private boolean kidLoaded = false;
	private boolean docsLoaded = false;
	private CustomProgressDialog dialog;

	private ImageView imageView;
	private File file;// 拍照保存的路径
	private String picture;// 裁剪后保存的本地图片

	private TaskDispatchEvent taskDispatchEvent = new TaskDispatchEvent() {

		@Override
		public void dispatch(BaseTaskObject task) {
			// 成长档案
			if (task.getType() == BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.grow_up_record);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_img);
		initTopBar();
		initViews();
		setTaskDispatchEvent(taskDispatchEvent);
		// A doc published while this screen was not open arrives here.
		addTask();
		dialog = DialogUtils.getCustomDialog("加载中……", this);
		refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent up to date with the latest intent.
		setIntent(intent);
		// The list is reloaded: the upload may already be done and its doc on the server.
		if (addTask()) {
			refresh();
		}
	}

	/** Queues the "task" param (a TweetForm of type 24) for upload; false when there is none. */
	private boolean addTask() {
		BaseTaskObject task = (BaseTaskObject) MyApplication.instance.getRedirectParam("task");
		if (task == null) {
			return false;
		}
		((MyApplication) getApplication()).getTaskHandlerController().addTask(task);
		return true;
	}

	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("成长档案");
		baseHeader.setRightBtnImageView(R.drawable.fabiao);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {
				RedirectUtil.redirectToPublishGrowUpDoc(GrowUpRecord.this);
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The footer stays hidden until a full page arrives.
		listView.hideFooter();
		kidInfoApi = new KidInfoApi(handler, getApplication());
		docListApi = new GrowDocListApi(handler, getApplication());
	}

	private void refresh() {
		isRefresh = true;
		kidLoaded = false;
		docsLoaded = false;
		// Both requests start together, and their replies may arrive on handler in either order.
		kidInfoApi.getData();
		docListApi.refresh();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 档案列表
			case 1:
				List<GrowDoc> temps = (List<GrowDoc>) msg.obj;
				if (isRefresh) {
					docs.clear();
				}
				if (temps != null) {
					docs.addAll(temps);
				}
				// For example, a page of 10 docs shows the footer for more, while 7 docs hide it.
				if (temps != null && temps.size() >= PAGE_SIZE) {
					listView.showFooter();
				} else {
					listView.hideFooter();
				}
				docsLoaded = true;
				updateViews();
				break;
			// An error from either request closes the dialog but sets no loaded flag, so the list
			// is not redrawn.
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
				break;
			// 宝宝信息
			case 3:
				KidInfo kid = (KidInfo) msg.obj;
				// The first KidInfo is kept as the object itself.
				if (kidInfo == null) {
					kidInfo = kid;
				} else {
					// The adapter keeps the first KidInfo, so later ones are copied into it.
					kidInfo.setKidname(kid.getKidname());
					kidInfo.setKidbirthdate(kid.getKidbirthdate());
					kidInfo.setKidavatar(kid.getKidavatar());
					kidInfo.setKidbanner(kid.getKidbanner());
				}
				kidLoaded = true;
				updateViews();
				break;
			// 图片上传完成后，提交更换任务
			case 10:
				updateBanner();
				break;
			case -10:
				ToastUtils.defaultToastShow(getResources().getString(R.string.network_unconnected), getApplication());
				break;
			default:
				break;
			}
		}
	};

	/** Shows the header, the uploads not yet done and the docs once the kid and the docs are in. */
	private void updateViews() {
		// Returns until both replies are in; each reply calls this method, so the later one draws.
		if (!kidLoaded || !docsLoaded) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The same list object is reused across redraws; only its contents change.
		datas.clear();
		// Unfinished uploads for the login id come from the local task store and sit ahead of the
		// server docs, so positions in datas count those rows first.
		List<TweetForm> forms = TaskDao.getGrowUpDoc(SharedPreferencesUtils.getLoginId(this));
		if (forms != null) {
			datas.addAll(forms);
		}
		datas.addAll(docs);
		// The adapter is built once, with kidInfo, on the first complete load.
		if (adapter == null) {
			adapter = new GrowUpRecordIncludeHeaderAdapter(this, datas, getSupportFragmentManager(), kidInfo);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** Called by GrowUpDeleteDialog once the server has deleted the doc at that data index. */
	public void deleteRecordAndRefresh(int dataIndex) {
		// Removes by object, because dataIndex counts the upload rows first and is not an index
		// into docs. For example, with 2 uploads, dataIndex 3 is docs item 1.
		if (dataIndex < datas.size()) {
			docs.remove(datas.get(dataIndex));
		}
		adapter.deleteRecordAndRefresh(dataIndex);
	}

	/**
	 * 设置拍照保存的文件
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * 设置显示所选图片的控件
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks or crops do nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A request 1 result carrying "kidinfo" means the edit screen returned; any other request
		// 1 result goes on to photo handling as the camera result.
		if (requestCode == 1 && data != null && data.hasExtra("kidinfo")) {
			// 修改宝宝信息后返回：如下拉一样重新加载，档案的年龄随生日更新
			refresh();
		} else {
			photoResult(requestCode, data);
		}
	}

	/**
	 * 拍照(1)或相册(2)的图片先裁剪，裁剪(3)后显示、保存并上传
	 */
	private void photoResult(int requestCode, Intent data) {
		// Camera and gallery results both go to the crop step, whose result returns as request 3.
		if (requestCode == 1 && file != null) {
			startPhotoZoom(Uri.fromFile(file), this);
		}
		if (requestCode == 2 && data != null) {
			startPhotoZoom(data.getData(), this);
		}
		// The bitmap comes back inline in the extras because return-data is set in startPhotoZoom.
		if (requestCode == 3 && data != null && data.getExtras() != null) {
			Bitmap photo = data.getExtras().getParcelable("data");
			picture = ImageUtils.saveImg(photo, this);
			// Stops when the bitmap could not be saved locally, so nothing is shown or uploaded.
			if (picture == null) {
				return;
			}
			// Shows the cropped file at once, before the upload finishes.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(picture), imageView,
					ImageDisplayOptionsUtils.getRoundOptions(this, actionType == 7 ? 0 : 150));
			int loginId = SharedPreferencesUtils.getLoginId(this);
			// The header reads these keys before the server's picture.
			String photoName = actionType == 7 ? loginId + "_growupbanner" : loginId + "_growupavatar";
			// For example, login id 42 with actionType 7 saves under "42_growupbanner", and under
			// "42_growupavatar" otherwise; the save runs through MyApplication.execute.
			MyApplication.instance.execute(new SaveImage(photoName, photo));
			// The upload reports back on handler, where what 10 queues the change task.
			UyUploadPictures upload = new UyUploadPictures(handler, "account");
			upload.setFileName(picture);
			upload.start();
		}
	}

	/***
	 * 图片截图
	 */
	private void startPhotoZoom(Uri uri, Context context) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Cover crops are 3:2 at 600 by 400, and avatar crops are 1:1 at 200 by 200.
		if (actionType == 7) {
			// 封面 3:2
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 400);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
		}
		// Asks the crop activity to put the bitmap in the result extras under "data", which
		// photoResult reads.
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, 3);
	}

	/**
	 * 更换图片提交任务
	 */
	private void updateBanner() {
		// Builds the task payload as JSON with the login id and the uploaded file's name. picture
		// must still hold the cropped file's path from photoResult.
		Map<String, String> map = new HashMap<String, String>();
		map.put("parm1", SharedPreferencesUtils.getLoginId(this) + "");
		map.put("parm2", new File(picture).getName());
		map.put("token", "YOUR_API_TOKEN");
		// actionType 7 makes a banner change task; any other value makes an avatar change task.
		int taskType = actionType == 7 ? BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_BANNER : BaseTaskObject.TYPE_GROW_UP_DOC_MODIFY_AVATAR;
		// The task is stored through TaskDao first, and the item it returns is the one that gets
		// queued.
		SimpleTaskItem task = TaskDao.saveSimpleTask(new SimpleTaskItem(0, 0, taskType, "", new Gson().toJson(map)));
		((MyApplication) getApplication()).getTaskHandlerController().addTask(task);
	}

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
		// The pull indicator stops at once; the list updates later, when the replies reach
		// handler.
		onComplete(xListView);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		// Cleared so the next page is appended instead of replacing the list.
		isRefresh = false;
		docListApi.loadNextPage();
		onComplete(xListView);
	}

	private void onComplete(XListView xListView) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending replies so none of them touch views after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
