/*
 * Lists growth records with one row per GrowDoc, showing age, content, date with location, and an
 * optional strip of photos. getView reuses the single row layout, records the position in its
 * ViewHolder and calls updateViews to fill it. A long press by a logged-in user opens
 * GrowUpDeleteDialog with the record id and the list index. deleteRecordAndRefresh removes an
 * entry by that same index and redraws.
 */
package com.dorvonex.adapter;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.bean.GrowDoc;
import com.dorvonex.bean.KidInfo;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.fragment.dialog.GrowUpDeleteDialog;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.UIUntils;

import java.util.List;

public class GrowUpRecordAdapter extends BaseAdapter {

	private Context context;
	private List<GrowDoc> growDocs;

	private FragmentManager fm;

	public GrowUpRecordAdapter(Context context, List<GrowDoc> growDocs, FragmentManager fm, KidInfo kidInfo) {
		this.context = context;
		this.growDocs = growDocs;
		this.fm = fm;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return growDocs == null ? 0 : growDocs.size();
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(context, R.layout.list_item_grow_up_record, null);

			viewHolder.dtAndAddress = (TextView) contentView.findViewById(R.id.dtAndAddress);
			viewHolder.title = (TextView) contentView.findViewById(R.id.title);
			viewHolder.oldNum = (TextView) contentView.findViewById(R.id.oldNum);
			viewHolder.imgContainer = (LinearLayout) contentView.findViewById(R.id.imgContainer);

			contentView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) contentView.getTag();
		viewHolder.position = position;

		updateViews(viewHolder);

		// Replaced on every bind; it captures this call's position, which indexes growDocs
		// directly.
		contentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int currentAccountId = SharedPreferencesUtils.getLoginId((Application) context.getApplicationContext());

				// A login id of 0 means no account, in which case the long press does nothing.
				if (currentAccountId != 0) {
					GrowDoc growDoc = growDocs.get(position);
					GrowUpDeleteDialog deleteDialog = GrowUpDeleteDialog.newInstance(growDoc.getId(), position);
					deleteDialog.show(fm, "growUpDeleteDialog");
				}
				// Returning false leaves the long-press event unconsumed.
				return false;
			}
		});

		return contentView;
	}

	/**
	 * 更新视图
	 * 
	 * @param viewHolder
	 */
	private void updateViews(ViewHolder viewHolder) {
		List<PhotoItem> photos;
		GrowDoc growDoc = growDocs.get(viewHolder.position);

		viewHolder.oldNum.setText(growDoc.getAge());

		viewHolder.title.setText(growDoc.getContent());

		// Date and location are joined with a single space.
		viewHolder.dtAndAddress.setText(TimeTools.parseCTime(growDoc.getDate()) + " " + growDoc.getLbs());

		photos = growDoc.getPhotolist();

		// Cleared before each bind because a recycled row still holds the previous record's
		// images.
		viewHolder.imgContainer.removeAllViews();

		// Photos are shown only when the record flags them and the list is non-empty; otherwise
		// the container is hidden.
		if (growDoc.isHasphoto() && photos != null && photos.size() != 0) {
			viewHolder.imgContainer.setVisibility(View.VISIBLE);

			UIUntils.displayImages((Application) context.getApplicationContext(), viewHolder.imgContainer, photos, false);
		} else {
			viewHolder.imgContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除成长档案表，并刷新视图
	 * 
	 * @param position
	 */
	public void deleteRecordAndRefresh(int position) {

		// Indices at or past the end are ignored; position 5 on a 5-item list changes nothing.
		if (position < growDocs.size()) {
			growDocs.remove(position);

			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView dtAndAddress;
		TextView title;
		TextView oldNum;
		LinearLayout imgContainer;

		int position;
	}

}
