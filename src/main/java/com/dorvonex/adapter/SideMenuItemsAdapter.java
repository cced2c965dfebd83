/*
 * Lists side menu entries keyed by their icon drawable id: ids fixes the order, and labels maps
 * each id to its text. The same id sets the icon, supplies the label, serves as the item id and
 * chooses the destination in redirect. Any tap goes to the login screen while no user is logged
 * in. The context must be an Activity, because redirect casts it.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.RedirectUtil;

import java.util.List;

/**
 * 侧边菜单：图标 id 即菜单项，按 ids 的顺序显示，点击打开对应页面（未登录时去登录）。
 */
public class SideMenuItemsAdapter extends BaseAdapter {
	private Context context;
	private SparseArray<String> labels;
	private List<Integer> ids;

	public SideMenuItemsAdapter(Context context, SparseArray<String> labels, List<Integer> ids) {
		this.context = context;
		this.labels = labels;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the label text, not the id; an id missing from labels gives null.
		return labels.get(ids.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the drawable ids, so they stay the same if ids is reordered.
		return ids.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sidemenu_item, null);
			ViewHolder holder = new ViewHolder();
			holder.sideMenuTextIcon = (ImageView) convertView.findViewById(R.id.sideMenuTextIcon);
			holder.sideMenuText = (TextView) convertView.findViewById(R.id.sideMenuText);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Captured for the click handler because the row view may be recycled for another entry.
		final int id = ids.get(position);
		holder.sideMenuTextIcon.setImageResource(id);
		holder.sideMenuText.setText(labels.get(id));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirect(id);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView sideMenuTextIcon;
		TextView sideMenuText;
	}

	private void redirect(int id) {
		Activity activity = (Activity) context;
		// Checked on each tap, not at bind time, so a later login takes effect without rebinding.
		if (!SharedPreferencesUtils.isLogin(context)) {
			RedirectUtil.redirectToLogin(activity);
			return;
		}
		// Navigation is chosen by drawable id; an id not matched here does nothing once the user
		// is logged in.
		switch (id) {
		case R.drawable.sidemenu_item_message:
			RedirectUtil.redirectToCircleDynamics(activity);
			break;
		case R.drawable.sidemenu_item_topic:
			// Opens the personal space of the logged-in user's own id.
			RedirectUtil.redirectToPersonalSpace(activity, SharedPreferencesUtils.getLoginId(context));
			break;
		case R.drawable.sidemenu_item_reply:
			RedirectUtil.redirectToMyReplies(activity);
			break;
		case R.drawable.sidemenu_item_favorite:
			RedirectUtil.redirectToMyFavorite(activity);
			break;
		case R.drawable.sidemenu_item_attention:
			RedirectUtil.redirectToFollowingUsers(activity);
			break;
		case R.drawable.sidemenu_item_fans:
			RedirectUtil.redirectToFans(activity);
			break;
		case R.drawable.sidemenu_item_setting:
			RedirectUtil.redirectToSetting(activity);
			break;
		default:
			break;
		}
	}
}
