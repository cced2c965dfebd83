/*
 * Second step of publishing a topic. It loads the circles through CircleApi, keeps only the ones
 * the user has joined and lists them. Tapping a circle saves the topic with
 * PublishTopic.saveTopic, using the title, content and files from the intent's "bundle" extra,
 * then returns to the main screen with the task and closes. The circles list is filled by the
 * handler, and the adapter and the item click read it at the same positions.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.CircleApi;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.TopicOrReplyForm;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表话题第二步：在已加入的圈子中选择一个，发表后回到主界面
 */
public class PublishTopicForSecStep extends BaseFragmentNormalActivity {
	/** PublishTopic 传来的 title、content、files */
	private Bundle bundle;
	private List<Circle> circles = new ArrayList<Circle>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.select_circle);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		// Holds the "title", "content" and "files" keys that PublishTopic puts before redirecting
		// here.
		bundle = getIntent().getBundleExtra("bundle");
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setAllowShow(false);
		baseHeader.setMiddleLabel("选择圈子");
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
		adapter = new CircleListAdapter();
		ListView listView = (ListView) findViewById(R.id.circleListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is disabled before saving, so a second tap during the redirect does not
				// save the topic again.
				parent.setEnabled(false);
				// saveTopic also deletes PublishTopic's draft and queues the upload.
				TopicOrReplyForm task = PublishTopic.saveTopic(PublishTopicForSecStep.this,
						circles.get(position).getCircleid(), bundle.getString("title"), bundle.getString("content"),
						bundle.getStringArrayList("files"));
				RedirectUtil.redirectToMainAfterPublishTopic(PublishTopicForSecStep.this, task);
				finish();
			}
		});
		new CircleApi(handler, getApplication()).getData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 brings every circle and what 2 an error text.
			if (msg.what == 1) {
				circles.clear();
				for (Circle circle : (List<Circle>) msg.obj) {
					// Only joined circles are kept; e.g. from 5 circles with 2 joined, two rows
					// show and positions 0–1 index this filtered list.
					if (circle.isIsjoin()) {
						circles.add(circle);
					}
				}
				adapter.notifyDataSetChanged();
				// With no joined circles the list stays empty, and a toast explains that none can
				// be chosen.
				if (circles.size() == 0) {
					ToastUtils.defaultToastShow("您还没有加入任何圈子", getApplication());
				}
			} else if (msg.what == 2) {
				ToastUtils.defaultToastShow(msg.obj.toString(), getApplication());
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a circle list still queued, so it does not reach the adapter after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	private class CircleListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only for a new row, and the name and avatar
			// are set on every call.
			if (convertView == null) {
				convertView = View.inflate(PublishTopicForSecStep.this, R.layout.publish_topic_select_circle_list_item,
						null);
			}
			Circle circle = circles.get(position);
			((TextView) convertView.findViewById(R.id.circleGroupName)).setText(circle.getName());
			// ImageLoader loads the avatar into the row's image view with round display options.
			ImageLoader.getInstance().displayImage(circle.getAvatar(),
					(ImageView) convertView.findViewById(R.id.circleAvatar),
					ImageDisplayOptionsUtils.getRoundOptions(PublishTopicForSecStep.this, 6));
			return convertView;
		}
	}
}
