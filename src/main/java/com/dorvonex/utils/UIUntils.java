/*
 * Static helpers for screens: role labels, a lookup of pictures kept under files/dorvonex, rows of
 * fixed-size thumbnails loaded by Universal Image Loader, and sending a circle's subscription to
 * the server. displayImages and classDynamicImagesList both build each thumbnail through
 * addThumbnail, which appends it to the given LinearLayout. joinOrUnjoinCircle hands a main-looper
 * Handler to CircleJoinApi and reacts only to its message 2.
 */
package com.dorvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dorvonex.api.CircleJoinApi;
import com.dorvonex.bean.Circle;
import com.dorvonex.bean.Photo;
import com.dorvonex.bean.PhotoItem;

import java.io.File;
import java.util.List;

/**
 * Small pieces of the screens: role names, locally kept pictures, rows of thumbnails and the
 * circle subscription switch.
 */
public class UIUntils {

	/** The label of an account type: 2 a teacher, 3 a head teacher, any other none. */
	public static String getRoleString(int accountType) {
		switch (accountType) {
		case 2:
			return "老师";
		case 3:
			return "园长";
		default:
			return "";
		}
	}

	/**
	 * The path of the picture kept under that key in files/dorvonex (SaveImage names it
	 * "<time>_<key>"), or null when there is none.
	 */
	public static String imageExist(Context context, String key) {
		// listFiles returns null when the folder does not exist, hence the null check; if several
		// names end in "_"+key, which one is returned depends on the unsorted order of listFiles.
		File[] files = new File(context.getFilesDir() + "/dorvonex").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith("_" + key)) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * Fills the row with the server's photos; a tap previews them from that photo on, in the
	 * class-dynamic preview (which can share them) when classDynamic is true.
	 */
	public static void displayImages(Application application, final LinearLayout container,
			final List<PhotoItem> photos, final boolean classDynamic) {
		// Thumbnails are only appended, never cleared, so a caller refilling a row must empty the
		// container first or the old thumbnails stay.
		for (int i = 0; i < photos.size(); i++) {
			ImageView image = addThumbnail(application, container);
			ImageLoader.getInstance().displayImage(photos.get(i).getFile_s(), image,
					ImageDisplayOptionsUtils.getRoundOptions(application, 0));
			// The index is copied into a final local so each listener opens the preview at its own
			// photo; the third thumbnail, for example, passes position 2.
			final int position = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The container's context is cast to Activity, so the row must sit in an
					// Activity's view tree.
					Activity activity = (Activity) container.getContext();
					if (classDynamic) {
						RedirectUtil.redirectToClassDynamicPicturePreview(activity, photos, position);
					} else {
						RedirectUtil.redirectToPicturePreview(activity, photos, position);
					}
				}
			});
		}
	}

	/** Fills the row with the local photos of a task still being uploaded. */
	public static void classDynamicImagesList(Application application, LinearLayout container, List<Photo> photos) {
		for (Photo photo : photos) {
			ImageView image = addThumbnail(application, container);
			// Local paths are wrapped in the loader's file scheme; these thumbnails get no click
			// listener.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photo.getUrl()), image,
					ImageDisplayOptionsUtils.getRoundOptions(application, 0));
		}
	}

	private static ImageView addThumbnail(Context context, LinearLayout container) {
		ImageView image = new ImageView(container.getContext());
		// Each thumbnail is 80 dp square with a 5 dp gap on its right, converted with the context
		// passed in.
		int size = DisplayUtil.dip2px(context, 80);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = DisplayUtil.dip2px(context, 5);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(image, params);
		return image;
	}

	/**
	 * Sends the circle's new subscription (its isjoin, already switched) to the server; a refusal
	 * shows the server's message.
	 */
	public static void joinOrUnjoinCircle(Circle circle, final Application application) {
		// The Handler runs on the main looper, so the toast shows on the UI thread whichever
		// thread the API answers from; messages other than 2 are ignored.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					ToastUtils.defaultToastShow(msg.obj.toString(), application);
				}
			}
		};
		// The circle's isjoin must already hold the wanted state, because this method sends it as
		// it is and does not change it.
		new CircleJoinApi(handler, application, circle.getCircleid(), circle.isIsjoin()).getData();
	}
}
