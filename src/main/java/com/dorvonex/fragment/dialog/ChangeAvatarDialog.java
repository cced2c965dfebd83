/*
 * A borderless dialog that lets the user change an avatar or banner by taking a photo or picking
 * one from the gallery. For the camera, it first creates a cache file and gives it to whichever of
 * the three known host activities is showing it, so the host can find the photo when request 1
 * returns. The gallery sends request 2. Both start through the activity, so the host's
 * onActivityResult handles the results and any cropping.
 */
package com.dorvonex.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvonex.R;
import com.dorvonex.activity.ClassDynamicSpace;
import com.dorvonex.activity.GrowUpRecord;
import com.dorvonex.activity.PersonalSpace;
import com.dorvonex.bean.BaseTaskObject;

import java.io.File;

/**
 * Changes an avatar or a banner, from the camera or the gallery. The host activity gets the
 * results: request 1 from the camera (which writes the file handed to the host first), 2 from the
 * gallery; the host then crops (3).
 */
public class ChangeAvatarDialog extends DialogFragment implements View.OnClickListener {

	/** actionType 4 and 14 change an avatar; 3, 7 and 12 a banner. */
	public static ChangeAvatarDialog newInstance(int actionType) {
		ChangeAvatarDialog dialog = new ChangeAvatarDialog();
		Bundle args = new Bundle();
		args.putInt("actionType", actionType);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_change_cover, container, false);
		int actionType = getArguments().getInt("actionType");
		((TextView) view.findViewById(R.id.title)).setText(actionType == 4 || actionType == BaseTaskObject.TYPE_UPDATE_CLASS_AVATAR ? "更换头像" : "更换封面");
		view.findViewById(R.id.paizhao).setOnClickListener(this);
		view.findViewById(R.id.select_from_gallery).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		switch (v.getId()) {
		case R.id.paizhao:
			// The file name is the current time in milliseconds, which keeps each shot separate in
			// the external cache directory.
			File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			// 拍照保存的文件交给宿主，相机返回后由它裁剪
			if (activity instanceof PersonalSpace) {
				((PersonalSpace) activity).setFile(file);
			} else if (activity instanceof GrowUpRecord) {
				((GrowUpRecord) activity).setFile(file);
			} else if (activity instanceof ClassDynamicSpace) {
				((ClassDynamicSpace) activity).getFragment().setFile(file);
			}
			// EXTRA_OUTPUT makes the camera write the full picture to that file, where the host
			// reads it back on request 1.
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(camera, 1);
			break;
		case R.id.select_from_gallery:
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			activity.startActivityForResult(gallery, 2);
			break;
		}
		// Reached for every button, including cancel, so the dialog always closes after one
		// choice.
		dismiss();
	}
}
