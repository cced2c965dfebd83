/*
 * A dialog that adds pictures to a publish page, by camera or from an album picker limited to
 * allowSelectNum pictures. The host must be a BasePublishActivity. For a camera shot, the target
 * path is registered with the host before the camera starts, so its onActivityResult for
 * PHOTO_GRAPH knows which file arrived. The album picker starts without a result request, so its
 * choices must reach the page some other way.
 */
package com.dorvonex.fragment.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvonex.R;
import com.dorvonex.activity.BasePublishActivity;
import com.dorvonex.module.getpictures.TopicImgFileListActivity;

import java.io.File;

/**
 * 添加图片：拍照或从相册选择（最多 allowSelectNum 张）
 */
public class GetImagesDialog extends DialogFragment implements View.OnClickListener {

	public static GetImagesDialog newInstance(int allowSelectNum) {
		GetImagesDialog dialog = new GetImagesDialog();
		Bundle args = new Bundle();
		args.putInt("allowSelectNum", allowSelectNum);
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
		View view = inflater.inflate(R.layout.camera, container, false);
		view.findViewById(R.id.paizhao).setOnClickListener(this);
		view.findViewById(R.id.selectFromGallery).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paizhao:// 拍照，照片存到相册目录，结果由发布页的 onActivityResult 接收
			// The photo goes to DCIM/Camera under external storage, named by the current time in
			// milliseconds. The parent folders are created so the camera can write there.
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/"
					+ System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			BasePublishActivity activity = (BasePublishActivity) getActivity();
			// The path is handed over before the camera launches, so the host already holds it
			// when the result comes back.
			activity.addPicFromCamera(file.getAbsolutePath());
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(camera, BasePublishActivity.PHOTO_GRAPH);
			break;
		case R.id.selectFromGallery:// 相册
			Intent album = new Intent(getActivity(), TopicImgFileListActivity.class);
			album.putExtra("allowSelectNum", getArguments().getInt("allowSelectNum"));
			startActivity(album);
			break;
		default:
			break;
		}
		// Every click, including cancel, closes the dialog.
		dismiss();
	}
}
