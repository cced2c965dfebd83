/*
 * Displays one web page in a WebView, with the header title and the address taken from the
 * launching intent's title and url extras. A progress dialog is shown when loading starts and
 * closed when the page reports full progress; with no network a toast is shown and nothing is
 * loaded.
 */
package com.dorvonex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvonex.R;
import com.dorvonex.utils.BaseHeader;
import com.dorvonex.utils.CustomProgressDialog;
import com.dorvonex.utils.DialogUtils;
import com.dorvonex.utils.NetWorkUtils;
import com.dorvonex.utils.ToastUtils;

/**
 * 网页浏览器
 */

public class WebBrower extends Activity {

	private String url;
	private String titleString;
	private WebView webView;
	private BaseHeader baseHeader;
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.web_brower);
		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_close_visiable_none);
		Intent intent = getIntent();
		// Either extra may be absent, in which case the field is null.
		titleString = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		initTopBar();
		loadViews();
	}

	private void initTopBar() {
		this.baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		this.baseHeader.setMiddleLabel(titleString);
		this.baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {

			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	private void loadViews() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is closed only at 100 percent; intermediate progress values leave it
				// showing.
				if (newProgress == 100) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面跳转交由WebView自行加载
				return false;
			}
		});
		// When offline the dialog is never created, so the progress callback finds it null and has
		// nothing to close.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtils.defaultToastShow(
					getResources().getString(R.string.network_unconnected),
					getApplication());
		} else {
			dialog = DialogUtils.getCustomDialog("加载中……",this);
			webView.loadUrl(url);
		}
	}
}
