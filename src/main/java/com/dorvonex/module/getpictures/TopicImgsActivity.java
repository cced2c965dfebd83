/*
 * Grid of one folder's images where the user ticks pictures up to a limit, sees each pick as a
 * thumbnail in a strip, and then previews them or sends the paths on to a publish screen. Ticking
 * a grid cell adds a thumbnail to select_layout, records it in hashImage by grid position and
 * appends its path to filelist; unticking the cell or tapping the thumbnail undoes that. The
 * strip's child count is the selection count used for the button labels, the limit check and the
 * empty checks before preview and send. changeTextTipsbyClickingImage is called after each change
 * to keep the buttons in step.
 */
package com.dorvonex.module.getpictures;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.activity.BasePublishActivity;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class TopicImgsActivity extends FragmentActivity implements View.OnClickListener {
	GridView imgGridView;
	ImgsAdapter imgsAdapter;
	Bundle bundle;
	FileTraversal fileTraversal;

	LinearLayout select_layout;
	RelativeLayout relativeLayout2;
	Button choise_button;
	/**
	 * Maps grid position to its thumbnail, so unticking a grid cell removes the matching view from
	 * the strip.
	 */
	HashMap<Integer, ImageView> hashImage;
	/**
	 * Selected paths in pick order; the same list object goes to the preview dialog and to the
	 * redirect calls.
	 */
	ArrayList<String> filelist;
	// 标题栏
	private BaseHeader topBar;
	/**
	 * Send guard: the send button and the right header button both clear it, and nothing in this
	 * class sets it back, so later send taps are ignored.
	 */
	private Boolean allow = true;
	private DisplayImageOptions.Builder builder;
	/**
	 * Stays 0 when the extra is missing, and the limit check then refuses every pick.
	 */
	private int allowSelectNum = 0;// 可以选择的数目，默认为0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.module_picimgs_photogrally);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_text);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		bundle = this.getIntent().getExtras();
		fileTraversal = (FileTraversal) bundle.getParcelable("data");
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent,
				onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);

		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

		choise_button = (Button) findViewById(R.id.button3);
		hashImage = new HashMap<Integer, ImageView>();

		filelist = new ArrayList<String>();

		builder = ImageDisplayOptionsUtils.getDefaultOptions();

		initTopBar();
		// Needs select_layout, choise_button and topBar, all found above; initTopBar has already
		// called it once.
		changeTextTipsbyClickingImage();

		Intent intent = getIntent();
		// Only the limit check reads it, at tap time, so reading it last in onCreate is enough.
		allowSelectNum = intent.getIntExtra("allowSelectNum", 0);
	}

	/**
	 * Click handler for a strip thumbnail; tapping it unticks the linked grid checkbox and removes
	 * the thumbnail and its path.
	 */
	class ImgOnclick implements View.OnClickListener {
		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String filepath, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			checkBox.setChecked(false);
			select_layout.removeView(v);
			choise_button.setText("预览(" + select_layout.getChildCount() + ")");
			changeTextTipsbyClickingImage();
			filelist.remove(filepath);
		}

	}

	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@SuppressLint("NewApi")
		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			// Position indexes fileTraversal.filecontent, the list the adapter was built from.
			String filapath = fileTraversal.filecontent.get(Position);
			ImageView itemImageView = (ImageView) v.findViewById(R.id.imageView1);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				// 从选中图片列表中移除
				itemImageView.setAlpha(1.0f);

				// hashImage finds this cell's thumbnail; the path is removed from filelist by
				// value.
				select_layout.removeView(hashImage.get(Position));
				filelist.remove(filapath);
				choise_button
						.setText("预览(" + select_layout.getChildCount() + ")");
				changeTextTipsbyClickingImage();
			} else {
				int count = select_layout.getChildCount();

				// Refused once allowSelectNum images are chosen. For example, 9 allows 9.
				if (count >= allowSelectNum) {
					ToastUtils.defaultToastShow("每次最多发布9张图片",
							TopicImgsActivity.this.getApplication());
				} else {
					try {
						// The cell is ticked and dimmed before the thumbnail is built; a
						// FileNotFoundException is only logged.
						checkBox.setChecked(true);
						// 如果被选中,进行透明度的处理
						itemImageView.setAlpha((float) 0.5);

						ImageView imageView = iconImage(filapath, Position,
								checkBox);
						if (imageView != null) {
							hashImage.put(Position, imageView);
							filelist.add(filapath);
							select_layout.addView(imageView);
							choise_button.setText("预览("
									+ select_layout.getChildCount() + ")");
							changeTextTipsbyClickingImage();
						}
					} catch (FileNotFoundException e) {

						AppLog.e(e.getMessage());
					}
				}

			}
		}
	};

	/**
	 * 返回图片视图
	 * 
	 * @param filepath 图片路径
	 * @param Position 图片位置
	 * @param checkBox 对应的选择框
	 * @return
	 * @throws FileNotFoundException
	 */
	@SuppressLint("NewApi")
	public ImageView iconImage(String filepath, int Position, CheckBox checkBox)
			throws FileNotFoundException {

		// Square thumbnail sized to the strip: the side is the measured height of relativeLayout2
		// minus 10, and the 5-pixel margins make up the difference, e.g. a height of 110 gives a
		// 100-pixel image plus 5 + 5.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(relativeLayout2.getMeasuredHeight() - 10), (relativeLayout2
						.getMeasuredHeight() - 10));
		params.setMargins(5, 5, 5, 5);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Turns the plain path into a file-scheme URI that Universal Image Loader can load; the
		// shared builder is built again on each call.
		String uri = ImageDownloader.Scheme.FILE.wrap(filepath);
		ImageLoader.getInstance().displayImage(uri, imageView, builder.build());

		// Links the thumbnail to its grid checkbox so that tapping it can untick the cell.
		imageView.setOnClickListener(new ImgOnclick(filepath, checkBox));

		return imageView;
	}

	public void tobreak(View view) {
		this.finish();
	}

	public void preview() {
		// Preview starts at the first picked image and works on this same filelist object.
		PublishImgPreviewDialogFragment dialog = PublishImgPreviewDialogFragment.newInstance(filelist,
				0);
		dialog.show(getSupportFragmentManager(), "preview");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			if (select_layout == null || select_layout.getChildCount() == 0)
				Toast.makeText(this, "您还没选择照片", Toast.LENGTH_SHORT).show();
			else {
				// The first tap blocks further sends and shows "处理中" in a muted colour before the
				// paths are routed.
				if (allow) {
					allow = false;
					((Button) v).setText("处理中");
					((Button) v).setTextColor(getResources().getColor(
							R.color.topic_list_content));
					send();
				}
			}
			break;
		case R.id.button3:
			// Preview opens only when at least one image is picked; otherwise a toast asks the
			// user to choose.
			if (select_layout == null || select_layout.getChildCount() == 0)
				Toast.makeText(this, "您还没选择照片", Toast.LENGTH_SHORT).show();
			else

				preview();

			break;

		}
	}

	/**
	 * Routes filelist by the app-wide publish type; an unmatched type does nothing, and an empty
	 * selection only shows a toast.
	 */
	public void send() {
		if (select_layout == null || select_layout.getChildCount() == 0){
			ToastUtils.defaultToastShow("您还没选择照片", getApplication());
		}

		else {
			MyApplication ma = (MyApplication) getApplication();
			int publishType = ma.getPublishType();
			switch (publishType) {
			case BasePublishActivity.TYPE_PUBLISH_TOPIC: // 话题
				RedirectUtil.redirectToPublishTopic(filelist, this);
				break;
			case BasePublishActivity.TYPE_PUBLISH_DYNAMIC: // 动态
				RedirectUtil.redirectToPublishClassDynamicInfo(filelist, this);
				break;
			case BasePublishActivity.TYPE_PUBLISH_SCHOOL_NOTICE: // 公告
				RedirectUtil.redirectToSchoolNoticePulishPage(filelist, this);
				break;
			case BasePublishActivity.TYPE_PUBLISH_TOPIC_COMMENT: // 评论
				RedirectUtil.redirectToPublishComment(filelist, this);
				break;
			case BasePublishActivity.TYPE_PUBLISH_ACTIVITY_TOPIC: // 活动话题
				RedirectUtil.redirectToPublishActivityTopic(filelist, this);
				break;
			case BasePublishActivity.TYPE_PUBLISH_GROW_UP_DOC:// 成长档案
				RedirectUtil.redirectToPublishGrowUpDoc(filelist, this);
				break;
			default:
				break;
			}
		}
	}

	private void initTopBar() {
		topBar = (BaseHeader) findViewById(R.id.headerContainer);
		topBar.setMiddleLabel("选择照片");
		topBar.setAllowShow(false); // 确定这个按钮设置不可见
		changeTextTipsbyClickingImage();

		topBar.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

					@Override
					public void onRightBtnClick() {
						// The same once-only guard as the send button.
						if (allow) {
							allow = false;
							send();
						}
					}

					@Override
					public void onLeftBtnClick() {
						TopicImgsActivity.this.finish();
					}

				});
	}
	
	/* 根据选择图片的情况，增加按钮效果,顶部按钮;又部按钮*/
	private void changeTextTipsbyClickingImage(){
	    // With picks, the preview button turns blue and clickable and the right header button
	    // shows "确定(n)"; with none, the preview button turns grey and loses its listener so taps
	    // do nothing, and the right button is hidden.
	    int count = select_layout.getChildCount();
	    if(count!=0){
	    	choise_button.setBackgroundResource(R.drawable.btn_bg_blue_cicle);
	    	choise_button.setOnClickListener(this);
			topBar.showRight();
			topBar.setRightText("确定(" + count + ")");
	    	choise_button.setText("预览(" + count + ")");
	    }else{
	    	topBar.setRightText("确定");
	    	choise_button.setText("预览");
	    	choise_button.setBackgroundResource(R.drawable.btn_bg_gray_cicle);
	    	choise_button.setOnClickListener(null);
	    	topBar.hideRight();
	    }
	}
}
