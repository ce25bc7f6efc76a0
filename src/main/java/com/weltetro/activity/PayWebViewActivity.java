/*
 * Shows a payment page in a JavaScript-enabled WebView, loading the url extra from the starting
 * intent.
 */
package com.weltetro.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetro.util.LTResUtil;

/**
 * 支付页面
 */
public class PayWebViewActivity extends BaseActivity {

	private String mUrl;

	@Override
	protected void initData() {
		mUrl = getIntent().getStringExtra("url");
	}

	@Override
	protected void initView() {
		setContentView(LTResUtil.getResId("activity_ltweb", "layout"));
		WebView webView = (WebView) findViewById(LTResUtil.getResId("webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
	}
}
