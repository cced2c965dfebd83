package com.dorvonex.module.getpictures;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.R;
import com.dorvonex.utils.ImageDisplayOptionsUtils;

import java.util.List;

/**
 * 文件夹内的图片格子。每个位置保留自己的视图，这样页面持有的 CheckBox 始终属于同一张图片；
 * 勾选的图片半透明。点击交给 OnItemClickClass。
 */
public class ImgsAdapter extends BaseAdapter {
	private Context context;
	private List<String> paths;
	private OnItemClickClass onItemClickClass;
	private SparseArray<View> views = new SparseArray<View>();

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	public ImgsAdapter(Context context, List<String> paths, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.paths = paths;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = views.get(position);
		if (view == null) {
			view = View.inflate(context, R.layout.module_picimgs_imgsitem, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(position)), imageView,
					ImageDisplayOptionsUtils.getDefaultOptions().build());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					imageView.setAlpha(isChecked ? 0.5f : 1.0f);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickClass.OnItemClick(v, position, checkBox);
				}
			});
			views.put(position, view);
		}
		return view;
	}
}
