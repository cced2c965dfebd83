/*
 * Shows the upload list: tasks held by the application's task controller, narrowed to the types in
 * the static types array. updateViews runs on create, on pull-to-refresh and whenever a
 * task-change broadcast arrives while the activity is resumed. Each run rebuilds taskObjects in
 * place, so the adapter, which holds that same list, only needs a notify. A second path,
 * taskHandler, exposed through getHandler, lets other code push a ready list and toggle the
 * header's task container.
 */
package com.dorvonex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.adapter.TaskListAdapter;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class TaskManage extends FragmentActivity implements XListView.IXListViewListener {
	
	private BaseHeader baseHeader;
	private List<BaseTaskObject> taskObjects;
	private XListView listView;
	private TaskListAdapter adapter;
	/**
	 * Listens for "com.dorvonex.task.change" only between onResume and onPause.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			updateViews();
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.task_manage);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		initTopBar();
		initViews();
		updateViews();
	}
	private void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideFooter();
		taskObjects = new ArrayList<BaseTaskObject>();
		adapter = new TaskListAdapter(this, taskObjects, getSupportFragmentManager());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Reads the controller synchronously; an empty or missing task list clears the screen,
	 * otherwise only tasks whose type is listed in types are kept.
	 */
	public void updateViews() {
		List<BaseTaskObject> tasks = ((MyApplication) getApplication()).getTaskHandlerController().getAllTasks();
		if (tasks == null || tasks.size() == 0) {
			taskObjects.clear();
			adapter.notifyDataSetChanged();
		}else{
			List<BaseTaskObject> datas = dataWrap(tasks);					
			taskObjects.clear();			
			taskObjects.addAll(datas);
			adapter.notifyDataSetChanged();			
		}
	}
	private void initTopBar() {
		this.baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		this.baseHeader.setAllowShow(false);
		this.baseHeader.setMiddleLabel("上传列表");
		this.baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}
	@Override
	public void onRefresh(XListView xListView) {
		updateViews();
		onComplete(xListView);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		// There are no further pages here, so this only stops the loading indicators.
		onComplete(xListView);
	}
	private void onComplete(XListView xListView) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
	
	private Handler taskHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlike updateViews, a list delivered here is shown without type filtering, and
			// whether it is empty decides if the header's task container is shown.
			if (msg.what == 1) {
				List<BaseTaskObject> tasks = (List<BaseTaskObject>) msg.obj;
				taskObjects.clear();
				if (tasks != null && tasks.size() != 0) {
					baseHeader.showTaskContainer();
					taskObjects.addAll(tasks);
				}else{
					baseHeader.hideTaskContainer();
				}
				adapter.notifyDataSetChanged();
			}
		};
	};
	public Handler getHandler() {
		return taskHandler;
	}
	/**
	 * Returns null for a null or empty input, otherwise a new list (possibly empty) holding each
	 * non-null task once per matching entry in types; for example, a list with one reply task and
	 * one task of an unlisted type yields just the reply task.
	 */
	public static List<BaseTaskObject> dataWrap(List<BaseTaskObject> datas) {
		List<BaseTaskObject> tasks = null;
		if (datas != null && datas.size() != 0) {
			tasks = new ArrayList<BaseTaskObject>();
			for (int i = 0,dataSize = datas.size(); i < dataSize; i++) {
				BaseTaskObject taskObject = datas.get(i);
				if (taskObject != null) {
					for(int j = 0,size=types.length;j<size;j++){
						if (taskObject.getType() == types[j]) {
							tasks.add(taskObject);
						}
					}					
				}
			}
		}
		return tasks;
	}
	/**
	 * True when task is non-null and its type equals an entry of types; the loop stops at the
	 * first match.
	 */
	public static boolean isMainTask(BaseTaskObject task) {
		if (task != null) {
			for(int j = 0,size=types.length;j<size;j++){
				if (task.getType() == types[j]) {
					return true;
				}
			}					
		}
		return false;
	}
	// 在上传列表中显示的任务类型
	public static int[] types = new int[]{BaseTaskObject.TYPE_PUBLISH_GROW_UP_DOC, BaseTaskObject.TYPE_PUBLISH_REPLY,
			BaseTaskObject.TYPE_PUBLISH_ACTIVITY_TOPIC, BaseTaskObject.TYPE_PUBLISH_TOPIC, BaseTaskObject.TYPE_TOPIC_COMMENT,
			BaseTaskObject.TYPE_SCHOOL_NOTICE, BaseTaskObject.TYPE_CLASS_DYNAMIC};
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("com.dorvonex.task.change");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending messages so none are handled after the activity is destroyed.
		taskHandler.removeCallbacksAndMessages(null);
	}
}
