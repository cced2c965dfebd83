/*
 * Feeds a list of discovery entries: two fixed rows come first, then one row per FindListItem,
 * whose FindInfo children are inflated into a vertical container. getView inflates or reuses a row
 * and stores the adapter position in its ViewHolder. initViews then fills the row by that
 * position, and bindClickAction attaches a row listener that reads the same stored position. The
 * fixed rows show bundled drawables and redirect to the growth record (or login) and hot
 * activities screens. Each group child loads a remote thumbnail and passes its title and link to
 * RedirectUtil.redirectToWebBrower.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.bean.FindInfo;
import com.dorvonex.bean.FindListItem;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;

import java.util.List;

/**
 * 首页发现列表适配器
 * 
 */
public class FindInfoAdapter extends BaseAdapter {

	private Context context;
	private List<FindListItem> findListItems;

	public FindInfoAdapter(Context context, List<FindListItem> list) {
		this.context = context;
		this.findListItems = list;
		// Converts 25dp to pixels for the rounded thumbnail corners; at a density of 2.0 this
		// gives 50 px, and the int cast drops any fraction.
		corner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
	}

	private int corner;// 缩略图的圆角角度

	/**
	 * Values returned by getItemViewType. The ListView hands back only a recycled view of the same
	 * type, so a reused SINGLE_VIEW holder has avatar, desc, redPoint and title set, and a
	 * GROUP_VIEW holder has container set.
	 */
	public interface ViewType {
		int SINGLE_VIEW = 0;// 单个发现
		int GROUP_VIEW = 1;// 一组（带容器）的发现
	}

	@Override
	public int getCount() {
		// Two fixed rows plus one per group; a null or empty list still yields the two fixed rows,
		// and three groups give a count of 5.
		return  ((findListItems == null || findListItems.size() == 0) ? 2 : (findListItems.size() + 2));
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 are the fixed rows; every later position is a group row.
		return (position == 0 || position == 1) ? ViewType.SINGLE_VIEW : ViewType.GROUP_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct ViewType values, or recycling by type hands out views
		// of the wrong layout.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows read findListItems directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			// The layout is chosen by the same position test as getItemViewType, so the holder
			// fields filled here match what initViews later reads.
			if (position == 0 || position == 1) {
				contentView = View.inflate(context, R.layout.main_find_list_item, null);
				viewHolder.avatar = (ImageView) contentView.findViewById(R.id.avatar);
				viewHolder.desc = (TextView) contentView.findViewById(R.id.desc);
				viewHolder.redPoint = contentView.findViewById(R.id.redPoint);
				viewHolder.title = (TextView) contentView.findViewById(R.id.title);
			} else {
				contentView = View.inflate(context, R.layout.main_find_list_container_item, null);
				viewHolder.container = (LinearLayout) contentView.findViewById(R.id.container);
			}
			contentView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) contentView.getTag();
		// Written on every bind because a recycled holder still carries the previous row's
		// position, and both initViews and the click listener read it.
		viewHolder.position = position;

		initViews(viewHolder);

		// A new listener replaces the old one on each bind; it reads viewHolder.position at click
		// time.
		bindClickAction(contentView, viewHolder);
		return contentView;
	}

	/**
	 * 设置点击事件监听
	 * 
	 * @param contentView
	 * @param viewHolder
	 */
	private void bindClickAction(View contentView, final ViewHolder viewHolder) {

		// The adapter's Context must be an Activity, otherwise this cast throws
		// ClassCastException.
		final Activity activity = (Activity) context;

		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Group rows (position 2 and up) fall to default and do nothing here; their
				// children carry their own listeners.
				switch (viewHolder.position) {
				case 0:
					// The growth record needs a logged-in user; otherwise the user is sent to the
					// login screen.
					boolean isLogin = SharedPreferencesUtils.isLogin(context);
					if (isLogin) {
						RedirectUtil.redirectToGrowUpRecord(activity);
					} else {
						RedirectUtil.redirectToLogin(activity);
					}
					break;
				case 1:
					RedirectUtil.redirectToHotActivies(activity);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化视图
	 * 
	 * @param viewHolder
	 */
	private void initViews(ViewHolder viewHolder) {
		if (viewHolder.position == 0) {// 成长档案
			String resId = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.grow_up_archives));
			ImageLoader.getInstance().displayImage(resId, viewHolder.avatar, ImageDisplayOptionsUtils.getRoundOptions(context, corner));
			viewHolder.desc.setVisibility(View.GONE);
			viewHolder.title.setText("成长档案");
			viewHolder.redPoint.setVisibility(View.GONE);
			// Padding is given in raw pixels, not dp.
			viewHolder.avatar.setPadding(5, 5, 5, 5);
		} else if (viewHolder.position == 1) {//热门活动
			String resId = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.hot_activities));
			ImageLoader.getInstance().displayImage(resId, viewHolder.avatar, ImageDisplayOptionsUtils.getRoundOptions(context, corner));
			viewHolder.desc.setVisibility(View.GONE);
			viewHolder.title.setText("热门活动");
			viewHolder.redPoint.setVisibility(View.GONE);
			viewHolder.avatar.setPadding(5, 5, 5, 5);
		} else {//初始化一组带容器的发现
			initDynamicGroupView(viewHolder);
		}
	}

	/**
	 * 初始化一组（容器型）发现
	 * 
	 * @param viewHolder
	 */
	private void initDynamicGroupView(ViewHolder viewHolder) {
		// Group rows start at adapter position 2, so position 2 reads list index 0.
		FindListItem findListItem = findListItems.get(viewHolder.position - 2);

		List<FindInfo> findInfos = findListItem.getParm2();
		// A null or empty group shows no child views.
		if (findInfos == null || findInfos.size() == 0) {
			viewHolder.container.removeAllViews();
			return;
		}

		addItemView(viewHolder, findInfos);

	}

	/**
	 * 根据容器型发现中的数据添加视图
	 * 
	 * @param viewHolder
	 * @param findInfos
	 */
	private void addItemView(ViewHolder viewHolder, List<FindInfo> findInfos) {
		// 重置容器中的视图
		viewHolder.container.removeAllViews();
		final Activity activity = (Activity) context;

		// Children are rebuilt on every bind because a recycled group row still holds the previous
		// group's views.
		for (int i = 0; i < findInfos.size(); i++) {
			View view = View.inflate(context, R.layout.main_find_list_item, null);

			ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			View redPoint = view.findViewById(R.id.redPoint);
			TextView title = (TextView) view.findViewById(R.id.title);

			final FindInfo findInfo = findInfos.get(i);

			// The thumbnail is loaded asynchronously from the FindInfo file value, with the same
			// corner value as the fixed rows.
			ImageLoader.getInstance().displayImage(findInfo.getFile(), avatar, ImageDisplayOptionsUtils.getRoundOptions(context, corner));

			desc.setText(findInfo.getSubtitle());

			// Hidden first, then shown only for a non-zero amount: amount 3 shows the dot and 0
			// leaves it hidden.
			redPoint.setVisibility(View.GONE);
			if (findInfo.getAmount() != 0) {
				redPoint.setVisibility(View.VISIBLE);
			}

			title.setText(findInfo.getTitle());

			// findInfo is final per iteration, so each child opens its own title and link.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RedirectUtil.redirectToWebBrower(activity, findInfo.getTitle(), findInfo.getLinkurl());
				}
			});

			viewHolder.container.addView(view);

			// 数据不是最后一条
			if (i < findInfos.size() - 1) {
				// A 1dp gray divider is added only between children, so n entries produce 2n-1
				// container children; three entries give five.
				LinearLayout linearLayout = new LinearLayout(context);
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				linearLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
				linearLayout.setLayoutParams(lp);
				viewHolder.container.addView(linearLayout);
			}
		}

	}

	private class ViewHolder {
		ImageView avatar;
		TextView desc;
		View redPoint;
		TextView title;
		LinearLayout container;

		/**
		 * Adapter position of the row last bound to this holder, set in getView.
		 */
		int position;
	}

}
