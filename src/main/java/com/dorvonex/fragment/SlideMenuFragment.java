/*
 * Side menu with a profile header and a fixed list of entries. onCreate registers the entries,
 * each keyed by its drawable id, and builds the adapter over the SparseArray of labels and the
 * ordered id list. onCreateView inflates the layout, sends header taps to the settings screen, and
 * fills avatar, nickname, level and role from SharedPreferencesUtils. onStart reads the profile
 * again, so values saved while the menu was stopped show up on return.
 */
package com.dorvonex.fragment;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvonex.R;
import com.dorvonex.adapter.SideMenuItemsAdapter;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.RedirectUtil;
import com.dorvonex.utils.UIUntils;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuFragment extends Fragment{
	private ListView sideMenuListView;
	/**
	 * Maps each drawable id to its label; ids keeps the order in which items were added, which the
	 * SparseArray's key ordering would not.
	 */
	private SparseArray<String> sideMenuListItems = new SparseArray<String>(6);
	private List<Integer> ids = new ArrayList<Integer>();
	private SideMenuItemsAdapter adapter;
	private View contentView;
	private ImageView sideMenuAvatar;
	private TextView nickName,userLevel,roleTextView;
	private Application application;
	private View sideMenuHeader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMenuItem(R.drawable.sidemenu_item_message, "我的消息");
		addMenuItem(R.drawable.sidemenu_item_topic, "我的话题");
		addMenuItem(R.drawable.sidemenu_item_reply, "我的回复");
		addMenuItem(R.drawable.sidemenu_item_favorite, "我的收藏");	
		addMenuItem(R.drawable.sidemenu_item_attention, "我的关注");
		addMenuItem(R.drawable.sidemenu_item_fans, "我的粉丝");
		addMenuItem(R.drawable.sidemenu_item_setting, "个人设置");
		// Relies on the fragment being attached during onCreate; the adapter is made once and
		// reused for every new view.
		adapter = new SideMenuItemsAdapter(getActivity(), sideMenuListItems, ids);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.slidemenu, null);
		initViews();
		// application must be set before initPersonalInfo, which reads the avatar, level and title
		// through it.
		application = getActivity().getApplication();
		initPersonalInfo();
		String roleString = UIUntils.getRoleString(SharedPreferencesUtils.getAccountType(getActivity().getApplication()));
		// An empty role string hides the role label instead of leaving a blank line.
		if(TextUtils.isEmpty(roleString)){
			roleTextView.setVisibility(View.GONE);
		}else{
			roleTextView.setVisibility(View.VISIBLE);
			roleTextView.setText(roleString);
		}
		
		sideMenuListView = (ListView) contentView.findViewById(R.id.sideMenuList);
		sideMenuListView.setAdapter(adapter);
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		initPersonalInfo();
	}
	
	private void initPersonalInfo(){
		ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getAvatar_s(application), sideMenuAvatar, ImageDisplayOptionsUtils.getRoundOptions(application, 55));
		nickName.setText(SharedPreferencesUtils.getNick(getActivity()));
		String levelName = SharedPreferencesUtils.getLevelName(application);
		String vTitle = SharedPreferencesUtils.getVtitle(application);
		// Clearing first and then appending makes the text the level name directly followed by the
		// title, so "Lv3" and "VIP" show as "Lv3VIP".
		userLevel.setText("");
		userLevel.append(levelName);
		userLevel.append(vTitle);
	}
	
	private void initViews(){
		sideMenuAvatar = (ImageView) contentView.findViewById(R.id.sideMenuAvatar);
		nickName = (TextView) contentView.findViewById(R.id.nickName);
		userLevel = (TextView) contentView.findViewById(R.id.userLevel);
		roleTextView = (TextView) contentView.findViewById(R.id.role);
		
		sideMenuHeader = contentView.findViewById(R.id.sideMenuHeader);
		sideMenuHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RedirectUtil.redirectToSetting(getActivity());				
			}
		});
	}

	public void addMenuItem(int id, String label) {
		// A repeated drawable id replaces that label in the SparseArray but is still added to ids
		// a second time.
		sideMenuListItems.append(id, label);
		ids.add(id);
	}

}
