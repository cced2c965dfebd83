/*
 * Lists the device's local image folders, one row per folder with its image count, cover image and
 * name, and opens an image grid for the folder the user taps. The allowSelectNum and iSingle
 * extras read in onCreate decide which grid opens and what pick limit it gets.
 */
package com.dorvonex.module.getpictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvonex.R;
import com.dorvonex.utils.BaseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹显示列表，一般用于选择图片为发布动态或话题使用
 * 
 *
 */
public class TopicImgFileListActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	ListView listView;
	ImgFileListAdapter listAdapter;
	List<FileTraversal> locallist;// 本地相册数据集
	// 标题栏
	private BaseHeader topBar;

	// 可以选择的数目，默认为0
	private int allowSelectNum = 0;
	
	// 是否单选
	private boolean iSingle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.module_picimgs_imgfilelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);
		listView = (ListView) findViewById(R.id.listView1);
		// Folder list from Util; a null result leaves the row list empty, so there are no rows to
		// tap.
		locallist = Util.LocalImgFileList(TopicImgFileListActivity.this);
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		if(locallist !=null)
		for (int i = 0; i < locallist.size(); i++) {
			// One row map per folder: a count label such as "12张", the path of the folder's first
			// image as its cover, and the folder name.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("filecount",
					String.valueOf(locallist.get(i).filecontent.size()) + "张");
			map.put("imgpath", locallist.get(i).filecontent.get(0) == null ? null
					: locallist.get(i).filecontent.get(0));
			map.put("filename", locallist.get(i).filename);
			listdata.add(map);
		}
		listAdapter = new ImgFileListAdapter(this, listdata);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		initTopBar();
		
		Intent intent = getIntent();
		// Read after the list is built; they are only used in onItemClick, so this order is
		// enough. Missing extras give 0 and false.
		allowSelectNum = intent.getIntExtra("allowSelectNum", 0);
		iSingle = intent.getBooleanExtra("iSingle", false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Multi-select passes the tapped folder and the pick limit to TopicImgsActivity; single
		// select passes only the folder to TopicSingleImgActivity.
		if(!iSingle){
			intent = new Intent(TopicImgFileListActivity.this,
					TopicImgsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data",
					locallist.get(position));
			bundle.putInt("allowSelectNum", allowSelectNum);
			intent.putExtras(bundle);
		}else{
			intent = new Intent(TopicImgFileListActivity.this,
					TopicSingleImgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", locallist.get(position));
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	private void initTopBar() {
		topBar = (BaseHeader) findViewById(R.id.headerContainer);
		topBar.setMiddleLabel("选择图片");

		// The left header button closes the list; the right one has no action.
		topBar.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

					@Override
					public void onRightBtnClick() {

					}

					@Override
					public void onLeftBtnClick() {
						TopicImgFileListActivity.this.finish();
					}

				});
	}

}
