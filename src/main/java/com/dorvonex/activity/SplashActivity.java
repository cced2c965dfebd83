/*
 * First-run screen with a single button. Tapping it records the installed version code in the user
 * shared preferences, opens Main and closes this screen.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorvonex.R;
import com.dorvonex.sharedpreferences.SharedPreferencesUtils;
import com.dorvonex.utils.RedirectUtil;

/**
 * The first run's screen. Entering records this version, so that later starts go straight from
 * Launch to Main.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Looks up this app's own package info to read its current version code.
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					// commit writes synchronously, so the value is stored before Main is opened.
					SharedPreferencesUtils.getUserEditor(SplashActivity.this)
							.putInt(SharedPreferencesUtils.SP_VERSION_CODE, versionCode).commit();
				} catch (PackageManager.NameNotFoundException e) {
					// this package is always installed
				}
				// Runs even when the lookup throws, in which case no version code is written.
				RedirectUtil.redirectToMain(SplashActivity.this);
				finish();
			}
		});
	}
}
