/*
 * Pages full-size photos in a ViewPager and saves a chosen photo to the public Pictures folder.
 * Each page is a new ImageView added to the container and returned as the page key, which
 * isViewFromObject compares by identity. save loads the bitmap through the image loader and hands
 * the file write to the application's executor. Every outcome ends in finishSaving, which posts to
 * the main thread to clear the static saving flag and show a toast.
 */
package com.dorvonex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorvonex.bean.PhotoItem;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 图片查看：每页一张大图；save 把当前图片存到手机相册目录。
 */
public class PicturePreviewAdapter extends PagerAdapter {
	/** 正在保存，保存完成前不再接受新的保存 */
	public static boolean saving = false;
	private Context context;
	private List<PhotoItem> items;
	/**
	 * Bound to the main looper so finishSaving can be called from the worker and still touch the
	 * flag and toast on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public PicturePreviewAdapter(Context context, List<PhotoItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list means no pages.
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Uses the large-file URL; the bitmap arrives asynchronously.
		ImageLoader.getInstance().displayImage(items.get(position).getFile_l(), imageView,
				ImageDisplayOptionsUtils.getBannerOptions());
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 保存第 position 张图片到 Pictures/dorvonex
	 */
	public void save(int position) {
		// Set before loading starts; completion, load failure, cancellation and write errors all
		// reach finishSaving, the only place it is cleared.
		saving = true;
		ImageLoader.getInstance().loadImage(items.get(position).getFile_l(), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
				// Compressing and writing are moved off the loader callback onto
				// MyApplication.instance's executor.
				MyApplication.instance.execute(new Runnable() {
					@Override
					public void run() {
						writeToDevice(bitmap);
					}
				});
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				finishSaving(null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				finishSaving(null);
			}
		});
	}

	private void writeToDevice(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dorvonex");
		// Named by the current time in milliseconds, so repeated saves produce different files.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// 通知相册
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			finishSaving(file);
		} catch (Exception e) {
			// Any failure while creating, writing or announcing the file is reported as a null
			// file.
			finishSaving(null);
		}
	}

	private void finishSaving(final File file) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				saving = false;
				// A null file selects the failure text; otherwise the message ends with the saved
				// path.
				ToastUtils.defaultToastShow(file == null ? "保存失败" : "图片已保存到" + file.getAbsolutePath(),
						context.getApplicationContext());
			}
		});
	}
}
