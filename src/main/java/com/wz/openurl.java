/*
 * Loads the "url" extra in a full-screen WebView; the plain WebViewClient keeps followed links
 * inside this view instead of handing them to another app.
 */
package com.wz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra.
 */
public class openurl extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv = new WebView(this);
		wv.setWebViewClient(new WebViewClient());
		setContentView(wv);
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
