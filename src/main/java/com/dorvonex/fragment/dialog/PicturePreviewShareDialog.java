package com.dorvonex.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.activity.ClassDynamicPicturePreview;
import com.dorvonex.adapter.PicturePreviewAdapter;
import com.dorvonex.utils.ToastUtils;

/**
 * 班级动态图片：分享到成长档案，或保存到手机。
 */
public class PicturePreviewShareDialog extends DialogFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_picture_preview_share, container, false);
		view.findViewById(R.id.shareBtn).setOnClickListener(this);
		view.findViewById(R.id.saveBtn).setOnClickListener(this);
		view.findViewById(R.id.cancleBtn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		ClassDynamicPicturePreview preview = (ClassDynamicPicturePreview) getActivity();
		dismiss();
		switch (v.getId()) {
		case R.id.shareBtn:
			preview.shareToGrowUpDoc();
			break;
		case R.id.saveBtn:
			if (PicturePreviewAdapter.saving) {
				ToastUtils.defaultToastShow("正在保存", preview.getApplication());
			} else {
				preview.save();
			}
			break;
		default:
			break;
		}
	}
}
