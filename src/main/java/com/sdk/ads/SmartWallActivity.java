/*
 * A static flag is raised in onCreate and lowered in onDestroy, so isAdShowing tells other code
 * whether an instance is alive. onCreate prefers the "url" extra. Only when that extra is absent
 * and AirPlayManager.richMediaAd is set does it build a page from the cached script and the ad's
 * markup.
 */
package com.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
			// Only showRichMediaInterstitial requires BrowserActivity, so only this ad's links open there.
			webView.setWebViewClient(new AdLinkClient());
			try {
				// The cached script is inlined in a script tag ahead of the markup, so it is
				// defined before the ad's own code runs; if reading it fails, the error is logged
				// and the page stays blank.
				webView.loadDataWithBaseURL(null, "<script>" + AdUtils.getCachedDoc(this)
						+ "</script>" + AirPlayManager.richMediaAd.markup, "text/html", "UTF-8",
						null);
			} catch (IOException e) {
				Log.e(AirPlayManager.TAG, "Rich Media Full Page: " + e.getMessage());
			}
		}
	}

	/**
	 * Opens a link of the rich media ad in BrowserActivity.
	 */
	static final class AdLinkClient extends WebViewClient {

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			final Intent intent = new Intent(view.getContext(), BrowserActivity.class);
			intent.putExtra("url", url);
			view.getContext().startActivity(intent);
			// Returning true stops the ad's WebView from loading the link itself.
			return true;
		}
	}

	@Override
	protected final void onDestroy() {
		// The flag is shared by all instances, so if two are alive, the first one destroyed clears
		// it for both.
		adShowing = false;
		super.onDestroy();
	}
}
