/*
 * Binds a list of TActivity records to list rows, one row per record. getView inflates a row only
 * when none is recycled, caches its child views in a ViewHolder kept as the view tag, and records
 * the row position on the holder. updateViews then reads the record at that position into the
 * views. Tapping a row passes that record to RedirectUtil.redirectToActivityDetail, casting the
 * context to Activity, so the adapter must be built with an Activity context.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.bean.TActivity;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;

import java.util.List;

/**
 * 活动列表页面
 */
public class ActivityAdapter extends BaseAdapter {
	private Context context;
	private List<TActivity> activities;

	public ActivityAdapter(List<TActivity> activities, Context ctx) {
		this.context = ctx;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for one.
		return activities == null ? 0 : activities.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder tag, so findViewById runs only for newly
		// inflated rows.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_activity,
					null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.activityTitle = (TextView) convertView
					.findViewById(R.id.activityTitle);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// updateViews reads this position to pick the record, so it must be set before that call.
		holder.position = position;
		updateViews(holder);
		// The listener is replaced on every bind, so a recycled row opens the record for its
		// current position rather than the position it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToActivityDetail((Activity)context, activities.get(position));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView activityTitle;
		TextView desc;
		TextView location;
		TextView detail;
		int position;
	}

	private void updateViews(ViewHolder holder) {
		TActivity activity = activities.get(holder.position);
		ImageLoader.getInstance().displayImage(activity.getLogo(),
				holder.avatar, ImageDisplayOptionsUtils.getRoundOptions(context, 2));
		holder.activityTitle.setText(activity.getName());
		holder.desc.setText(activity.getDesc());

		// Type 1 shows a fixed online-activity label instead of an address; every other type shows
		// the address.
		if (activity.getType() == 1) {
			holder.location.setText("线上活动");
		} else {
			holder.location.setText(activity.getAddress());
		}
		// Begin time, a dash, end time, three spaces, then the join count, so a join amount of 12
		// ends the line with "   12人参加".
		holder.detail.setText(TimeTools.getActivityTime(activity.getBegin()) + "—"
				+ TimeTools.getActivityTime(activity.getEnd()) + "   " + activity.getJoinamount() + "人参加");
	}

}
