/*
 * Shows the launch screen: a one-second background fade, an optional cached ad image, then a move
 * to the splash or main screen. onCreate looks for a saved ad first and sets hasAdvertise. The
 * fade's end callback reads that flag to choose between leaving at once and leaving the exit to
 * the ad's three-second timer. The skip label opens the main screen at any time.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvonex.R;
import com.dorvonex.advertisement.UpdateAdvertisement;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.AppLog;
import com.dorvonex.utils.ImageDisplayOptionsUtils;
import com.dorvonex.utils.MyApplication;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.RedirectUtil;

import java.io.File;

public class Launch extends Activity {
	private View startBg;
	/**
	 * True when a cached ad file was found; a failed or cancelled load resets it. It is read once,
	 * when the fade ends.
	 */
	private boolean hasAdvertise = false;
	private ImageView advertise;
	private TextView skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dorvonex);

		startBg = findViewById(R.id.startBg);
		advertise = (ImageView) findViewById(R.id.advertise);
		skip = (TextView) findViewById(R.id.skip);
		
		hasAdvertise = advertiseInit();
		startAnimation();

		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedirectUtil.redirectToMain(Launch.this);
				finish();
			}
		});
	}

	private boolean advertiseInit() {
		boolean result = false;
		// Ads are kept in a dorvonex folder under the app's private files directory. Without that
		// folder the default drawable is shown and no ad wait happens.
		File dirFile = new File(getFilesDir() + "/dorvonex");
		if (dirFile.exists()) {
			File[] fileDels = dirFile.listFiles();
			for (File fileDel : fileDels) {
				if (fileDel != null) {
					String filePathString = fileDel.getAbsolutePath();
					// Only names ending in _adverse count as ads. With two such files, each one
					// loads and posts its own redirect, and the isFinishing check lets only the
					// first one leave.
					if (filePathString.endsWith("_adverse")) {
						result = true;
						AppLog.i("存在启动页广告：" + filePathString);
						String uri = ImageDownloader.Scheme.FILE.wrap(filePathString);
						// The image is bound to the view and also loaded through a listener; the
						// listener is what starts the timed redirect.
						ImageLoader.getInstance().displayImage(uri, advertise,
								ImageDisplayOptionsUtils.getRoundOptions(this, 0));
						ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								advertise.setImageResource(R.drawable.dorvonex);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								onLoadingCancelled(imageUri, view);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								advertise.setImageBitmap(bitmap);
								// Once the ad is on screen it stays for 3000 ms before the main
								// screen opens, unless skip was pressed first.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										// the user may already have skipped or been sent elsewhere
										if (isFinishing()) {
											return;
										}
										RedirectUtil.redirectToMain(Launch.this);
										finish();
									}
								}, 3000);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								// no ad to show: the launch goes on as it does without one
								hasAdvertise = false;
							}
						});
					}
				}
			}
		} else {
			advertise.setImageResource(R.drawable.dorvonex);
		}
		return result;
	}

	private void startAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1000);
		startBg.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {

				int lastVersionCode = SharedPreferencesUtils.getVersionCode(Launch.this);
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
					int currentVersion = info.versionCode;
					// A stored version code lower than the installed one, for example 5 against 6,
					// means this build has not been recorded yet, so the splash screen opens
					// instead.
					if (lastVersionCode < currentVersion) {
						RedirectUtil.redirectToSplash(Launch.this);
						finish();
					} else {
						// While an ad is showing nothing happens here; the ad's delayed runnable
						// or the skip button ends the activity.
						if (hasAdvertise == false) {
							RedirectUtil.redirectToMain(Launch.this);
							finish();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					RedirectUtil.redirectToMain(Launch.this);
					AppLog.e(e.getMessage());
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				initAdvertise();
			}
		});
	}

	/*
	 * 开启子线程，更新广告图片
	 */
	private void initAdvertise() {
		// The refresh is queued only when a network connection is up.
		if (NetWorkUtils.isNetworkConnected(Launch.this)) {
			MyApplication.instance.execute(new UpdateAdvertisement(Launch.this));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
