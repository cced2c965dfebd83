/*
 * A borderless "more" menu for a class space, with the circle id carried in its arguments. One
 * item opens the member list, another opens the dynamic tips with an unread count of 0, and every
 * click, including cancel, closes the menu.
 */
package com.dorvonex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.utils.RedirectUtil;

/** 班级空间的“更多”菜单：班级成员、动态提醒 */
public class ClassDynamicMoreFragment extends DialogFragment implements View.OnClickListener {

	public static ClassDynamicMoreFragment newInstance(int circleId) {
		ClassDynamicMoreFragment fragment = new ClassDynamicMoreFragment();
		Bundle args = new Bundle();
		args.putInt("circleId", circleId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.class_dynamic_more, container, false);
		view.findViewById(R.id.membersList).setOnClickListener(this);
		view.findViewById(R.id.dynamicTips).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// The id is read from the arguments rather than a field, so it is still there after the
		// fragment is recreated.
		int circleId = getArguments().getInt("circleId");
		switch (v.getId()) {
		case R.id.membersList:
			RedirectUtil.rediretToCircleMembers(activity, circleId);
			break;
		case R.id.dynamicTips:
			RedirectUtil.redirectToClassRelationDynamicTips(activity, circleId, 0);
			break;
		default:
			break;
		}
		dismiss();
	}
}
