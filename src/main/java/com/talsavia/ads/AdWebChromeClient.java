/*
 * Confirms every JavaScript alert from the ad page immediately, without showing anything.
 */
package com.talsavia.ads;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient {
	final AdView adView;

	AdWebChromeClient(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		result.confirm();
		// Returning true tells the WebView the alert was handled, which suppresses its default
		// dialog.
		return true;
	}
}
