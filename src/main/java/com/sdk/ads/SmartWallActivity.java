package com.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;

/**
 * Shows an ad in a WebView: the url it is given, or else the rich media ad with its script.
 */
public final class SmartWallActivity extends Activity {

	private static boolean adShowing = false;

	static boolean isAdShowing() {
		return adShowing;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adShowing = true;

		final WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		final String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		} else if (AirPlayManager.richMediaAd != null) {
			try {
				webView.loadDataWithBaseURL(null, "<script>" + AdUtils.getCachedDoc(this)
						+ "</script>" + AirPlayManager.richMediaAd.markup, "text/html", "UTF-8",
						null);
			} catch (IOException e) {
				Log.e(AirPlayManager.TAG, "Rich Media Full Page: " + e.getMessage());
			}
		}
	}

	@Override
	protected final void onDestroy() {
		adShowing = false;
		super.onDestroy();
	}
}
