/*
 * Lists circle members, followed users or fans, chosen by the type passed to initData, with
 * pull-to-refresh and paging. The host creates the view and then calls initData, which builds
 * ContactMembersApi, shows a loading dialog and starts the first request. Refresh and load-more
 * set isRefresh and call the api. The handler's success message either replaces or extends
 * members, then updateListView updates the host's tip text, closes the dialog and draws the list.
 * An error message closes the dialog and shows a toast.
 */
package com.dorvonex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.activity.ContactMembers;
import com.dorvonex.activity.FollowingUsers;
import com.dorvonex.activity.MyFans;
import com.dorvonex.adapter.CircleMembersAdapter;
import com.dorvonex.api.ContactMembersApi;
import com.dorvonex.bean.CircleMember;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.ToastUtils;
import com.dorvonex.utils.XListView;

import java.util.ArrayList;
import java.util.List;

public class MembersFragment extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * These match the type values given to initData and ContactMembersApi, and they pick which
	 * host activity receives the total count.
	 */
	public final static int CIRCLE_MEMBERS = 1;
	public final static int FOLLOWS = 2;
	public final static int FANS = 3;

	private int circleId;
	private List<CircleMember> members;
	private ContactMembersApi api;
	/**
	 * Read by the handler: true makes the next reply replace members, false makes it append a
	 * page.
	 */
	private boolean isRefresh = false;
	private XListView listView;
	private int type = -1;
	private CustomProgressDialog dialog = null;
	private CircleMembersAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.member_fragment, null);
		initParams(contentView);
		return contentView;
	}

	private void initParams(View contentView) {
		members = new ArrayList<CircleMember>();
		listView = (XListView) contentView.findViewById(R.id.listView);
		listView.hideFooter();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	/**
	 * api is only created here, so the pull gestures set up in initParams depend on this having
	 * run; calling it while detached does nothing.
	 */
	public void initData(int type, int id) {
		if (getActivity() == null) {
			return;
		}
		this.type = type;
		this.circleId = id;
		api = new ContactMembersApi(handler, getActivity().getApplication(),
				circleId, type);
		dialog = DialogUtils.getCustomDialog("加载中……", getActivity());
		refresh();
	}

	private void updateListView() {
		if (getActivity() == null) {
			return;
		}

		if (type == FOLLOWS && getActivity() instanceof FollowingUsers) {
			FollowingUsers activity = (FollowingUsers) getActivity();
			activity.updateTips("共关注" + api.getTotalNum() + "个用户");
		}

		if (type == FANS && getActivity() instanceof MyFans) {
			MyFans activity = (MyFans) getActivity();
			activity.updateTips("共" + api.getTotalNum() + "个粉丝关注了我");
		}

		if (type == CIRCLE_MEMBERS && getActivity() instanceof ContactMembers) {
			ContactMembers activity = (ContactMembers) getActivity();
			activity.updateTopTips(api.getTotalNum());
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		onCompete(listView);

		// The adapter is made on the first reply and given the total count at that moment; later
		// replies only notify it.
		if (adapter == null) {
			adapter = new CircleMembersAdapter(type, getActivity(), members,
					api.getTotalNum());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void refresh() {
		isRefresh = true;
		api.getData();
	}

	@Override
	public void onRefresh(XListView xListView) {
		refresh();
	}

	@Override
	public void onLoadMore(XListView xListView) {
		isRefresh = false;
		api.loadNextPage();
	}

	private void onCompete(XListView xListView) {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				List<CircleMember> datas = (List<CircleMember>) msg.obj;
				if (datas != null) {
					if (isRefresh) {
						members.clear();
					}

					// A full page of 8 or more rows keeps the footer for load-more; for example, 8
					// rows shows it and 5 rows hides it as the last page.
					if (datas.size() >= 8) {
						listView.showFooter();
					} else {
						listView.hideFooter();
					}

					members.addAll(datas);
					updateListView();
				}
				break;
			case 2:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				onCompete(listView);
				Activity activity = getActivity();
				if (activity != null) {
					ToastUtils
							.defaultToastShow(msg.obj.toString(), activity);
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued replies so they cannot reach views after destroy, and closes the loading
		// dialog that one of them would have closed.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
