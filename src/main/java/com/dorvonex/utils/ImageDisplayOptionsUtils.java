package com.dorvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvonex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The image loader's display options the screens share: cached in memory and on disk.
 */
public class ImageDisplayOptionsUtils {

	/** Options to finish with a displayer of the caller's own. */
	public static DisplayImageOptions.Builder getDefaultOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Corners rounded by the given radius in dip (0: square); rounded ones are faces, shown as the default avatar when missing. */
	public static DisplayImageOptions getRoundOptions(Context context, int radius) {
		DisplayImageOptions.Builder builder = getDefaultOptions();
		if (radius > 0) {
			builder.showImageForEmptyUri(R.drawable.avatar).showImageOnFail(R.drawable.avatar);
		}
		return builder.displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(context, radius))).build();
	}

	/** For wide cover pictures, kept at full quality. */
	public static DisplayImageOptions getBannerOptions() {
		return getDefaultOptions().bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	public static DisplayImageOptions getBannerOptions(Context context) {
		return getBannerOptions();
	}
}
