/*
 * Lists Feed items in a ListView whose row roots are ListItemDelete views, which can be swiped to
 * reveal a delete button. getView inflates new rows and caches their views through intViewHolder,
 * then initView binds text, up to four thumbnails and the click handlers. The delete button checks
 * the network, stores the row's position in operatingPosition, shows a progress dialog and starts
 * DeleteCircleDynamicApi with the shared handler. The handler closes the dialog, and on message 3
 * removes the feed at the stored position and refreshes the list. Only the most recent delete's
 * position is kept.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.api.DeleteCircleDynamicApi;
import com.dorvonex.bean.Feed;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.tools.TimeTools;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.ListItemDelete;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.List;

/**
 * 
 * @describe：我的圈子动态
 * 
 */
public class CircleDynamicAdapter extends BaseAdapter {

	private Context context;
	private List<Feed> feeds;
	/**
	 * Caps the thumbnails per row: a feed with six photos shows four.
	 */
	private final int IMAGE_SHOW_NUM = 4;

	public CircleDynamicAdapter(List<Feed> feeds, Context context) {
		this.feeds = feeds;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count reads the caller's list directly, so removals in handleMessage change it at
		// once.
		return feeds.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.circle_dynamic_list_item, null);
			// Only newly inflated rows need a holder; recycled rows already carry one in their
			// tag.
			intViewHolder(convertView);
		}
		initView(convertView, position);
		return convertView;
	}

	private void intViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.desc = (TextView) v.findViewById(R.id.desc);
		holder.from = (TextView) v.findViewById(R.id.from);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.picContainer = (LinearLayout) v.findViewById(R.id.picContainer);
		holder.deleteBtn=(ImageView) v.findViewById(R.id.deleteBtn);
		v.setTag(holder);
	}

	private void initView(View v, final int position) {
		// The casts need the row root to be a ListItemDelete. Scrolling to 0,0 clears any offset
		// left by a swipe on a recycled row, and only right-side delete is allowed.
		final ViewHolder holder = (ViewHolder) v.getTag();
		((ListItemDelete)v).scrollTo(0, 0);
		((ListItemDelete) v).setAllowRightDelete(true);
		((ListItemDelete) v).setAllowLeftDelete(false);
		holder.deleteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!NetWorkUtils.isNetworkConnected(context))
				{
					ToastUtil.showToast(context, context.getString(R.string.network_unconnected));
					return;
				}
				// The handler later removes the feed at this index, so it must match the row that
				// was tapped.
				operatingPosition=position;
				dialog=DialogUtils.getCustomDialog("操作中……",context);
				// Passing handler routes the API result into handleMessage on this adapter.
				DeleteCircleDynamicApi api=new DeleteCircleDynamicApi(handler,(Application)context.getApplicationContext(),feeds.get(position).getId());
				api.getData();
			}
		});
		final Feed feed = feeds.get(position);
		holder.time.setText(TimeTools.getSchoolNoticeTime(feed.getDt()));
		holder.title.setText(feed.getTips());
		holder.subtitle.setText(feed.getTopictitle());
		holder.desc.setText(feed.getContent());
		holder.from.setText("来自：" + feed.getCirclename() + "圈");
		// Recycled rows still hold the previous feed's thumbnails, so they are cleared first.
		holder.picContainer.removeAllViews();
		// Converts 10dp to pixels for this screen's density.
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context
				.getResources().getDisplayMetrics());
		// Padding is set only when there are photos, so a row without photos adds no empty space.
		if (feed.getPhotos() != null && feed.getPhotos().size() != 0) {
			holder.picContainer.setPadding(padding, padding, padding, 0);
		} else {
			holder.picContainer.setPadding(0, 0, 0, 0);
		}
		List<PhotoItem> photos = feed.getPhotos();
		if (photos != null && photos.size() != 0) {
			int size = photos.size();
			for (int i = 0; i < IMAGE_SHOW_NUM && i < size; i++) {
				ImageView img = new ImageView(context);
				// Each thumbnail is 50 by 50 dp with a 5dp gap on its right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDip(context, 50), DisplayUtil.getDip(
						context, 50));
				params.rightMargin = DisplayUtil.getDip(context, 5);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.picContainer.addView(img);
				ImageLoader.getInstance().displayImage(photos.get(i).getFile_s(), img,
						ImageDisplayOptionsUtils.getRoundOptions(context, 0));
			}
		}
		// Tapping the row opens the topic detail page for the feed's topicid.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToTopicDetail((Activity) context, feed.getTopicid());
			}
		});
	}

	private int operatingPosition=0;
	private CustomProgressDialog dialog=null;
	/**
	 * The Handler is tied to the Looper of the thread that builds the adapter, so UI work in
	 * handleMessage runs there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed on both success and failure.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			// Message code 3 counts as success, and any other code shows the failure toast.
			if(msg.what==3){
				ToastUtil.showToast(context, "操作成功");
				feeds.remove(operatingPosition);
				notifyDataSetChanged();
			}else{
				ToastUtil.showToast(context, "操作失败，请稍候再试！");
			}
		}
	};
	
	private class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView desc;
		TextView from;
		TextView time;
		LinearLayout picContainer;
		ImageView  deleteBtn;
	}
}
