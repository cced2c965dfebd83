/*
 * Shows a kindergarten's notices in a list, and shows the publish button only to users who may
 * send notices. onCreate wires the header, the list and the button, then asks SchoolNoticeApi for
 * the school given by the "id" extra. The handler's what-3 reply stores that school, sets the
 * button's visibility from isCansend and requests the school's notices. Those arrive as what 1 and
 * replace the list. The notice list is shared by the adapter and the item click. It is reloaded on
 * return to this screen (onRestart) and when a school-notice task is dispatched, in both cases
 * only once the school is known.
 */
package com.dorvonex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.api.SchoolNoticeApi;
import com.dorvonex.bean.BaseTaskObject;
import com.dorvonex.bean.MiniSchool;
import com.dorvonex.bean.SchoolNotice;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 园所主页 ("id" = the kindergarten's circle id): its notices, newest first; a notice opens its
 * detail. Teachers publish a notice from the bottom button; once uploaded it shows here.
 */
public class KindergartenIndex extends BaseFragmentActivity {
	private SchoolNoticeApi api;
	private MiniSchool school;
	private List<SchoolNotice> notices = new ArrayList<SchoolNotice>();
	private BaseAdapter adapter;
	private View publishBtn;

	/**
	 * Replies from SchoolNoticeApi are handled here: what 3 carries the MiniSchool, what 1 the
	 * notice list, and any other code a message whose text is toasted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				school = (MiniSchool) msg.obj;
				publishBtn.setVisibility(school.isCansend() ? View.VISIBLE : View.GONE);
				// Notices are fetched by the school's cateid, so they can only be requested after
				// the school has arrived; this chains the second request onto the first.
				api.getNotices(school.getCateid());
				break;
			case 1:
				// Clearing and refilling keeps the same list instance the adapter reads, so
				// notifyDataSetChanged redraws with the new content.
				notices.clear();
				notices.addAll((List<SchoolNotice>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				ToastUtils.defaultToastShow(msg.obj.toString(), KindergartenIndex.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kindergarten);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel("园所公告");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
			}

			@Override
			public void onRightBtnClick() {
			}
		});
		publishBtn = findViewById(R.id.kindergartenBottomBtn);
		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToSchoolNoticePulishPage(KindergartenIndex.this, school.getCateid());
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes notices directly, the same index the adapter uses for getItem
				// and getItemId.
				RedirectUtil.redirectToSchoolNoticeDetail(KindergartenIndex.this, notices.get(position).getId());
			}
		});
		// 公告上传完成后刷新列表
		setTaskDispatchEvent(new TaskDispatchEvent() {
			@Override
			public void dispatch(BaseTaskObject task) {
				// school stays null until the first reply; a notice task dispatched before then
				// has no cateid to reload with, so it is ignored.
				if (task.getType() == BaseTaskObject.TYPE_SCHOOL_NOTICE && school != null) {
					api.getNotices(school.getCateid());
				}
			}
		});
		// The api is created after the views exist, because its replies touch publishBtn and
		// adapter; a missing "id" extra sends 0.
		api = new SchoolNoticeApi(handler, getApplication());
		api.getSchool(getIntent().getIntExtra("id", 0));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads so that a notice published while this screen was stopped appears in the list.
		if (school != null) {
			api.getNotices(school.getCateid());
		}
	}

	private class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only for a new row, and all three fields are
			// overwritten below, so no text from the previous row remains.
			if (convertView == null) {
				convertView = View.inflate(KindergartenIndex.this, R.layout.school_notice_list_child_item, null);
			}
			SchoolNotice notice = notices.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(notice.getTitle());
			((TextView) convertView.findViewById(R.id.dt)).setText(TimeTools.getSchoolNoticeTime(notice.getDt()));
			((TextView) convertView.findViewById(R.id.content)).setText(notice.getContent());
			return convertView;
		}
	}
}
