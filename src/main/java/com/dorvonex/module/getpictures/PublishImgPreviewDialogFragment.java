/*
 * Full-screen dialog that pages through chosen image paths, lets the user untick some of them, and
 * hands the rest on for publishing. newInstance fills the path list, count and start page;
 * onCreateView then builds the views, marks every path as selected and attaches the pager. The
 * checkbox, the page callback and the send button share mPosition and the parallel
 * fileSelectStatus list, whose index i matches fileList index i. On send, the ticked paths go
 * either back to the publish screen that is already open or to a new one, chosen by the app-wide
 * publish type.
 */
package com.dorvonex.module.getpictures;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.activity.BasePublishActivity;
import com.dorvonex.activity.PublishActivityTopic;
import com.dorvonex.activity.PublishClassDynamic;
import com.dorvonex.activity.PublishComment;
import com.dorvonex.activity.PublishGrowUpDoc;
import com.dorvonex.activity.PublishSchoolNotice;
import com.dorvonex.activity.PublishTopic;
import com.dorvonex.adapter.ImageBrowserAdapter;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布图片预览的fragment
 * 
 *
 */
public class PublishImgPreviewDialogFragment extends DialogFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private View contentView;
	private ImageView navigationBackButton;		// 返回标题栏按钮
	private ScrollViewPager mSvpPager;			// 图片浏览滑动pager
	private ImageBrowserAdapter adapter;		// pager的适配器
	private TextView titlebarTitle;				// 顶部标题
	private CheckBox selectStatus;				// 选中按钮
	/**
	 * Same list object the caller passed to newInstance; it is not copied here.
	 */
	private List<String> fileList;				// 文件列表
	/**
	 * Parallel to fileList: entry i is true while fileList entry i is ticked, and every entry
	 * starts true.
	 */
	private List<Boolean> fileSelectStatus;		// 文件选择状态

	private Button sendBtn;

	private int mPosition = 0;			// 当前位置
	private int mTotal = 0;				// 总共有多少张图片
	/**
	 * Starts equal to mTotal because every image begins ticked; the checkbox handler moves it up
	 * or down by one.
	 */
	private int mTotalSelected = 0;		// 选中有多少张图片

	/**
	 * Fields are set directly, not through arguments; fileList must be non-null because size() is
	 * read at once, and position should lie in 0..size-1.
	 */
	public static PublishImgPreviewDialogFragment newInstance(List<String> fileList, int position) {
		PublishImgPreviewDialogFragment instance = new PublishImgPreviewDialogFragment();
		instance.fileList = fileList;
		instance.mTotal = fileList.size();
		instance.mPosition = position;
		instance.mTotalSelected = instance.mTotal;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen black theme with no title bar, so the preview covers the whole window.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.module_picimgs_img_preview, null);
		navigationBackButton = (ImageView) contentView.findViewById(R.id.navigation_back_button);
		navigationBackButton.setOnClickListener(this);
		mSvpPager = (ScrollViewPager) contentView.findViewById(R.id.imagebrowser_svp_pager);
		mSvpPager.setOnPageChangeListener(this);
		titlebarTitle = (TextView) contentView.findViewById(R.id.titlebar_title);
		selectStatus = (CheckBox) contentView.findViewById(R.id.selectStatus);
		selectStatus.setOnClickListener(this);
		// Checked from the start to match fileSelectStatus, which initFileSelectStatus fills with
		// true.
		selectStatus.setChecked(true);
		sendBtn = (Button) contentView.findViewById(R.id.send);
		// The count shown is mTotal because nothing is unticked yet.
		sendBtn.setText("确认("+mTotal+")");
		sendBtn.setOnClickListener(this);
		// Runs after the views are found, since initViews writes the title and the pager; for an
		// empty list initFileSelectStatus leaves fileSelectStatus null.
		initFileSelectStatus();
		initViews();
		return contentView;
	}
	
	/**初始化文件选择状态集合**/
	private void initFileSelectStatus() {
		if(fileList == null || fileList.size() == 0) {
			return;
		}
		fileSelectStatus = new ArrayList<Boolean>();
		int size = fileList.size();
		for(int i=0; i<size; i++) {
			fileSelectStatus.add(i,true);
		}
	}

	/**初始化相关控件**/
	private void initViews() {
		// Pulls a start position past the end back to the last index; with mTotal 0 the next check
		// returns before any adapter is set.
		if (mPosition > mTotal) {
			mPosition = mTotal - 1;
		}
		if (mTotal < 1) {
			return;
		}
		// The modulo removes the added multiple of mTotal: mPosition 2 and mTotal 5 give 5002,
		// 5002 % 5 = 2, so the title reads "3/5".
		int curPosition = mPosition + mTotal * 1000;
		titlebarTitle.setText((curPosition % mTotal + 1) + "/" + mTotal);
		adapter = new ImageBrowserAdapter(fileList);
		mSvpPager.setAdapter(adapter);
		// Pager index equals fileList index, and onPageSelected relies on this.
		mSvpPager.setCurrentItem(mPosition, true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.navigation_back_button:		// 顶部后退按钮
				dismiss();
				break;
			case R.id.selectStatus:					// 选择按钮
				// A CheckBox has already toggled itself when its click listener runs, so isChecked
				// is the new state for the current page.
				Boolean status = selectStatus.isChecked();
				fileSelectStatus.set(mPosition, status);
				// Example: with 4 images all ticked, unticking one gives 3 and the button reads
				// "确认(3)"; at 0 the count is left out of the label.
				mTotalSelected = status ? ++mTotalSelected : --mTotalSelected;
				if(mTotalSelected == 0) {
					sendBtn.setText("确认");
				} else {
					sendBtn.setText("确认("+mTotalSelected+")");
				}
				break;
			case R.id.send:							// 发布按钮
				sendFiles();
				break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mPosition in step with the pager so the checkbox handler updates the right entry,
		// then restores that page's tick from fileSelectStatus.
		mPosition = position;
		titlebarTitle.setText((mPosition + 1) + "/" + mTotal);
		selectStatus.setChecked(fileSelectStatus.get(position));
	}
	
	private void sendFiles() {
		if(fileSelectStatus == null || fileSelectStatus.size() == 0) {
			return;
		}
		// Keeps fileList order and takes only ticked entries; the size check stops an index past
		// the end of fileSelectStatus.
		List<String> uploading = new ArrayList<String>();
		int size = fileList.size();
		for(int i=0; i<size; i++) {
			if(fileSelectStatus.size() > i && fileSelectStatus.get(i)) {
				uploading.add(fileList.get(i));
			}
		}
		MyApplication ma = (MyApplication) getActivity().getApplication();
		// The app-wide publish type picks the target screen; an unmatched type does nothing and
		// the dialog stays open.
		int publishType = ma.getPublishType();
		switch (publishType) {
			case BasePublishActivity.TYPE_PUBLISH_TOPIC: // 话题
				// Same pattern for every type: if the host already is that publish screen, the
				// dialog closes and the reduced list is passed back only when some image was
				// unticked (sizes differ); otherwise the dialog closes and a new publish screen
				// opens with the ticked paths.
				if(getActivity() instanceof PublishTopic) {
					dismiss();
					if(fileList.size() != uploading.size()) {
						((PublishTopic)getActivity()).getSelectedPicsFromDialog(uploading);
					}
				} else {
					dismiss();
					RedirectUtil.redirectToPublishTopic(uploading, getActivity());
				}
				break;
			case BasePublishActivity.TYPE_PUBLISH_DYNAMIC: // 动态
				if(getActivity() instanceof PublishClassDynamic) {
					dismiss();
					if(fileList.size() != uploading.size()) {
						((PublishClassDynamic)getActivity()).getSelectedPicsFromDialog(uploading);
					}
				} else {
					dismiss();
					RedirectUtil.redirectToPublishClassDynamicInfo(uploading, getActivity());
				}
				break;
			case BasePublishActivity.TYPE_PUBLISH_SCHOOL_NOTICE: // 公告
				if(getActivity() instanceof PublishSchoolNotice) {
					dismiss();
					if(fileList.size() != uploading.size()) {
						((PublishSchoolNotice)getActivity()).getSelectedPicsFromDialog(uploading);
					}
				} else {
					dismiss();
					RedirectUtil.redirectToSchoolNoticePulishPage(uploading, getActivity());
				}
				break;
			case BasePublishActivity.TYPE_PUBLISH_TOPIC_COMMENT: // 评论
				if(getActivity() instanceof PublishComment) {
					dismiss();
					if(fileList.size() != uploading.size()) {
						((PublishComment)getActivity()).getSelectedPicsFromDialog(uploading);
					}
				} else {
					dismiss();
					RedirectUtil.redirectToPublishComment(uploading, getActivity());
				}
				break;
			case BasePublishActivity.TYPE_PUBLISH_ACTIVITY_TOPIC:
				if(getActivity() instanceof PublishActivityTopic) {
					dismiss();
					if(fileList.size() != uploading.size()){
						((PublishActivityTopic)getActivity()).getSelectedPicsFromDialog(uploading);
					}
				}else{
					dismiss();
					RedirectUtil.redirectToPublishActivityTopic(uploading, getActivity());
				}
				break;
			case BasePublishActivity.TYPE_PUBLISH_GROW_UP_DOC: //成长档案
				if(getActivity() instanceof PublishGrowUpDoc) {
					dismiss();
					if(fileList.size() != uploading.size()) {
						((PublishGrowUpDoc)getActivity()).getSelectedPicsFromDialog(uploading);
					}
				} else {
					dismiss();
					RedirectUtil.redirectToPublishGrowUpDoc(uploading, getActivity());
				}
				break;
			default:
				break;
		}
		
	}
}
