/*
 * Pager adapter over local image file paths, one page per path. Each page is a new ImageView that
 * fills the container and is loaded through ImageLoader. The view is also the key object the pager
 * tracks, and it is removed from the container when the page is destroyed.
 */
package com.dorvonex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.utils.ImageDisplayOptionsUtils;

import java.util.List;

/**
 * 发布图片预览的翻页适配器，每页一张图片
 */
public class ImageBrowserAdapter extends PagerAdapter {
	/**
	 * Kept as passed in; getCount and instantiateItem read it directly.
	 */
	private List<String> files;

	public ImageBrowserAdapter(List<String> files) {
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = files.get(position);
		// wrap turns the plain path into a file-scheme URI that ImageLoader loads from local
		// storage.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path),
				imageView, ImageDisplayOptionsUtils.getDefaultOptions().build());
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}
}
