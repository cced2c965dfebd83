/*
 * Displays a web page whose URL and header title arrive as the "url" and "title" intent extras,
 * under a custom title bar whose left button closes the screen. A progress dialog stays up until
 * the page reports full progress.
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

public class LocalHtmlWebBrower extends Activity {
	private BaseHeader baseHeader;
	private WebView webView;
	
	private String titleString, url;
	private CustomProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.web_brower);

		setTitle("");
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header_close_visiable_none);
		
		Intent intent = getIntent();
		titleString = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		
		initTopBar();
		loadViews();
	}


	private void initTopBar() {
		baseHeader = (BaseHeader) findViewById(R.id.headerContainer);
		baseHeader.setMiddleLabel(titleString);
		baseHeader.setHeaderBtnClickListener(new BaseHeader.HeaderBtnClickListener() {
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
			public void onProgressChanged(WebView view, int progress) {
				// Intermediate progress values leave the dialog showing; only 100 dismisses it.
				if (progress == 100) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of passing it on.
				return false;
			}
		});
		// The dialog exists before loadUrl, so the progress callback finds it set.
		dialog = DialogUtils.getCustomDialog("加载中……", this);
		webView.loadUrl(url);
	}
}
