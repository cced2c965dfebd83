package com.dorvonex.module.getpictures;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.utils.ImageDisplayOptionsUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 相册文件夹列表：封面（imgpath）、文件夹名（filename）、图片数（filecount）
 */
public class ImgFileListAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> listdata;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.module_picimgs_imgfileadapter, null);
			ViewHolder holder = new ViewHolder();
			holder.filePhotoImgView = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			holder.fileNameTextView = (TextView) convertView.findViewById(R.id.filename_textview);
			holder.fileCountTextView = (TextView) convertView.findViewById(R.id.filecount_textview);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		HashMap<String, String> map = listdata.get(position);
		holder.fileNameTextView.setText(map.get("filename"));
		holder.fileCountTextView.setText(map.get("filecount"));
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(map.get("imgpath")),
				holder.filePhotoImgView, ImageDisplayOptionsUtils.getDefaultOptions().build());
		return convertView;
	}

	private class ViewHolder {
		ImageView filePhotoImgView;
		TextView fileNameTextView;
		TextView fileCountTextView;
	}
}
