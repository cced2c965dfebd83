/*
 * Shows system notices, one row each with content, a formatted time and an unread dot. Rows are
 * inflated once and rebound through a ViewHolder, and item ids come from each notice's message id.
 */
package com.dorvonex.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.bean.Info;
import com.dorvonex.tools.TimeTools;

import java.util.List;

/**
 * 系统消息列表适配器：内容、时间，未读的带红点。
 */
public class SysInfosAdapter extends BaseAdapter {
	private List<Info> infos;
	private Context context;

	public SysInfosAdapter(List<Info> infos, Context context, FragmentManager fragmentManager) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the data rather than the position, so a row keeps its id when the list is
		// reordered.
		return infos.get(position).getMsgId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.info_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.dt = (TextView) convertView.findViewById(R.id.dt);
			holder.redPoint = convertView.findViewById(R.id.redPoint);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Info info = infos.get(position);
		holder.content.setText(info.getContent());
		holder.dt.setText(TimeTools.parseCTime(info.getDt()));
		// isread 可能为空，空按已读
		holder.redPoint.setVisibility(Boolean.FALSE.equals(info.getIsRead()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		TextView dt;
		/**
		 * A plain View, because only its visibility is changed.
		 */
		View redPoint;
	}
}
