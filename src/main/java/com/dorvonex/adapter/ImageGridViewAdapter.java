/*
 * Drives a grid of selected image paths followed by one trailing append cell, so the count is
 * always files.size() + 1 and an empty list still shows the append cell. getItemViewType marks the
 * last position as APPEND so image cells and append cells are recycled separately. getView builds
 * each kind of cell once and rebinds image cells on every call. Image cells load from the local
 * path and open a preview dialog over the same list, and the append cell forwards taps to the
 * listener.
 */
package com.dorvonex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.module.getpictures.PublishImgPreviewDialogFragment;
import com.dorvonex.utils.DisplayUtil;
import com.dorvonex.utils.ImageDisplayOptionsUtils;

import java.util.List;

/**
 * 发布页的图片格子：已选图片之后总有一个"+"格，点图片预览，点"+"添加图片。getCount 含"+"格。
 */
public class ImageGridViewAdapter extends BaseAdapter {
	/**
	 * Held as passed in, not copied; every getCount and getView call reads whatever the caller's
	 * list holds at that moment.
	 */
	private List<String> files;
	private Context context;
	private OnClickImageAppendButton listener;

	public interface OnClickImageAppendButton {
		void onClick();
	}

	private interface ViewType {
		int IMAGE = 0;
		int APPEND = 1;
	}

	public ImageGridViewAdapter(List<String> files, Context context, OnClickImageAppendButton listener) {
		this.files = files;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return files.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The append position has no backing path, so it yields null; with 3 files, position 3
		// returns null.
		return position < files.size() ? files.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position files.size() is the append cell; with 2 files, positions 0 and 1 are IMAGE
		// and position 2 is APPEND.
		return position == files.size() ? ViewType.APPEND : ViewType.IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		// View type ids must lie in 0..count-1, and APPEND is the highest id, so this returns 2.
		return ViewType.APPEND + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views arriving here are always the TextView built below, because the type pools
		// are kept apart, so an existing convertView is returned as is.
		if (position == files.size()) {
			if (convertView == null) {
				// 70dp converted to pixels for the screen density; image cells use the same size
				// so every cell is the same square.
				int size = DisplayUtil.dip2px(context, 70);
				TextView append = new TextView(context);
				append.setLayoutParams(new AbsListView.LayoutParams(size, size));
				append.setText("+");
				append.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
				append.setTextColor(Color.GRAY);
				append.setGravity(Gravity.CENTER);
				append.setBackgroundColor(0xffe6e6e6);
				append.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Called without a null check, so a listener must be supplied whenever the
						// append cell can be tapped.
						listener.onClick();
					}
				});
				convertView = append;
			}
			return convertView;
		}
		if (convertView == null) {
			int size = DisplayUtil.dip2px(context, 70);
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = imageView;
		}
		ImageView imageView = (ImageView) convertView;
		// 复用的格子先清掉上一张图
		imageView.setImageDrawable(null);
		String path = files.get(position);
		// The path is wrapped as a file-scheme URI so the image loader reads it from local
		// storage.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path),
				imageView, ImageDisplayOptionsUtils.getDefaultOptions().build());
		// Reset on every bind because position is captured and the view may be recycled for
		// another index; the context must be a FragmentActivity for the dialog to be shown.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预览，取消勾选的图片会从发布页移除
				PublishImgPreviewDialogFragment.newInstance(files, position).show(
						((FragmentActivity) context).getSupportFragmentManager(), "preview");
			}
		});
		return imageView;
	}
}
