/*
 * Loads the page from the web_url extra into a full-screen WebView with JavaScript turned on.
 */
package com.solsanix.karaahmetoglu.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the video page given in the "web_url" extra.
 */
public class VideoActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient, links followed from the page load inside this view and do
		// not start a separate browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("web_url"));
	}
}
