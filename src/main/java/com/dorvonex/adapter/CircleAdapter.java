/*
 * Shows a list of Circle objects as an expandable list with two groups. Group 0 holds circles
 * whose isIsjoin flag is true, and group 1 holds the rest. The caller's list is read only when
 * notifyDataSetChanged runs, which rebuilds both groups and their two titles; until that first
 * call groups is empty and no group is shown. Each child row shows name, description and rounded
 * avatar, plus a SwitchButton that needs a login before it changes and that then flips the
 * circle's flag and calls UIUntils.joinOrUnjoinCircle. Tapping a row opens that circle's index
 * page.
 */
package com.dorvonex.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.thankall.switchbutton.AuListener;
import cn.thankall.switchbutton.HandlerListener;
import cn.thankall.switchbutton.SwitchButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorvonex.R;
import com.dorvonex.bean.Circle;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.UIUntils;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Holds the caller's list by reference, so later edits to it appear after the next
	 * notifyDataSetChanged.
	 */
	private List<Circle> circles;
	/**
	 * joins and unjoins are derived from circles by notifyDataSetChanged and are never edited
	 * anywhere else.
	 */
	private List<Circle> joins;
	private List<Circle> unjoins;
	/**
	 * One shared builder; getChildView sets its displayer and then builds options on each bind.
	 */
	private DisplayImageOptions.Builder builder;
	
	public CircleAdapter(Context ctx,List<Circle> circles){
		this.context=ctx;
		this.circles=circles;
		joins=new ArrayList<Circle>();
		unjoins=new ArrayList<Circle>();
		this.groups=new ArrayList<String>();
		builder=ImageDisplayOptionsUtils.getDefaultOptions();
	}
	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(final int parentPosition, final int childPosition, boolean arg2, View convertView,
			ViewGroup arg4) {
		// New rows get a ChildViewHolder in their tag, so recycled rows skip the findViewById
		// lookups.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.circle_list_item_child, null);
			ChildViewHolder holder=new ChildViewHolder();
			holder.attentionSwitch=(SwitchButton) convertView.findViewById(R.id.attentionSwitch);
			holder.circleAvatar=(ImageView) convertView.findViewById(R.id.circleAvatar);
			holder.circleRemark=(TextView) convertView.findViewById(R.id.circleRemark);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		final ChildViewHolder holder=(ChildViewHolder) convertView.getTag();
		List<Circle> temps;
		// Group 0 reads joins and any other group reads unjoins, matching getChildrenCount.
		if(parentPosition==0){
			temps=joins;
		}else{
			temps=unjoins;
		}
		if(temps!=null&&temps.size()!=0){
			holder.title.setText(temps.get(childPosition).getName());
			holder.circleRemark.setText(temps.get(childPosition).getDesc());
			// Corner radius is 50dp converted to pixels for this screen.
			ImageLoader.getInstance().displayImage(temps.get(childPosition).getAvatar(),holder.circleAvatar,builder.displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(context, 50))).build());
			// The switch's tag records the row's group and child position.
			PositionHolder positionHolder=new PositionHolder();
			positionHolder.childPosition=childPosition;
			positionHolder.parentPosition=parentPosition;
			holder.attentionSwitch.setTag(positionHolder);
		}
		final Circle circle=temps.get(childPosition);
		// Listeners are set again on every bind so a recycled row acts on its current circle, not
		// a stale one.
		holder.attentionSwitch.setChecked(circle.isIsjoin());
		holder.attentionSwitch.setAuListener(new AuListener(){
			@Override
			public boolean allow() {
				// When logged out, this opens the login screen and refuses the change; context
				// must be an Activity for the cast.
				if(SharedPreferencesUtils.isLogin(context)){
					return true;
				}else{
					RedirectUtil.redirectToLogin((Activity)context);
					return false;
				}
			}
		});
		holder.attentionSwitch.setHandlerListener(new HandlerListener(){
			@Override
			public void onChange() {
				// The flag becomes the inverse of isChecked() read at callback time; the circle
				// stays in its old group until notifyDataSetChanged rebuilds the groups.
				boolean isjoin=holder.attentionSwitch.isChecked();
				circle.setIsjoin(!isjoin);
				UIUntils.joinOrUnjoinCircle(circle,(Application)context.getApplicationContext());
			}	
		});
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToCircleIndex((Activity)context,circle);
			}});
		return convertView;
	}

	private class ChildViewHolder{
		TextView circleRemark;
		ImageView circleAvatar;
		TextView title;
		SwitchButton attentionSwitch;
	}
	@Override
	public int getChildrenCount(int arg0) {
		// Group 0 counts joined circles, and any other index counts unjoined ones.
		if(arg0==0){
			return joins.size();
		}else{
		return unjoins.size();
		}
	}

	@Override
	public Object getGroup(int arg0) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	@Override
	public View getGroupView(int arg0, boolean arg1, View convertView, ViewGroup arg3) {
		if(convertView==null){
			convertView=View.inflate(context, R.layout.circle_list_item, null);
			GroupViewHolder holder=new GroupViewHolder();
			holder.groupName=(TextView) convertView.findViewById(R.id.circleGroupName);
			convertView.setTag(holder);
		}
		final GroupViewHolder holder=(GroupViewHolder) convertView.getTag();
		holder.groupName.setText(groups.get(arg0));
		return convertView;
	}
	
	private class GroupViewHolder{
		public TextView groupName;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are all 0, so they can't be stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Child taps go through each row's own click listener, not through list selection.
		return false;
	}
	
	private class PositionHolder{
		int childPosition;
		int parentPosition;
	}
	
	/**
	 * Rebuilds groups from circles in list order; null or empty input leaves both groups empty.
	 * Example: five circles with two joined give titles ending "(2)" and "(3)", and every call
	 * yields exactly two groups.
	 */
	@Override
	public void notifyDataSetChanged() {
		joins.clear();
		unjoins.clear();
		groups.clear();
		if(circles!=null&&circles.size()!=0){
			int size=circles.size();
			for(int i=0;i<size;i++){
				Circle temp=circles.get(i);
				if(temp.isIsjoin()){
					joins.add(temp);
				}else{
					unjoins.add(temp);
				}
			}
		}
		String orderStr="我订阅的圈子("+joins.size()+")";
		String unorderStr="未订阅的圈子("+unjoins.size()+")";
		groups.add(orderStr);
		groups.add(unorderStr);
		// The parent notification runs only after the rebuild, so the list redraws from the new
		// groups.
		super.notifyDataSetChanged();
	}
	
}
