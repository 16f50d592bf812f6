/*
 * Builds a JavaScript-enabled BrowserView inside a hidden frame and loads the intent's "url" extra
 * into it. Load results go to a BrowserMessageHandler bound to this activity. BrowserViewClient
 * turns WebView callbacks into empty messages, so the handler, not the view, decides what happens
 * next.
 */
package com.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Opens an ad's link in a BrowserView. The page shows once it has loaded, and a failed load closes
 * the activity.
 */
public final class BrowserActivity extends Activity {

	View adLayout;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is made before the view so that the view's client can forward results from
		// the very first load.
		final BrowserView browserView = new BrowserView(this, new BrowserMessageHandler(this));
		browserView.setWebChromeClient(new BrowserChromeClient(browserView, this, this));

		final FrameLayout layout = new FrameLayout(this);
		layout.addView(browserView);
		layout.setVisibility(View.GONE);
		this.adLayout = layout;

		// Loading starts only after both clients are attached, so the first page's callbacks reach
		// the handler.
		browserView.loadUrl(getIntent().getStringExtra("url"));
	}

	static final class BrowserView extends WebView {

		BrowserView(Context context, BrowserMessageHandler handler) {
			super(context);
			getSettings().setJavaScriptEnabled(true);
			setWebViewClient(new BrowserViewClient(handler));
		}
	}

	/**
	 * Sends 0 to the handler when the page has loaded and -3 when it failed.
	 */
	static final class BrowserViewClient extends WebViewClient {

		final BrowserMessageHandler handler;

		BrowserViewClient(BrowserMessageHandler handler) {
			this.handler = handler;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			this.handler.sendEmptyMessage(0);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Each error callback sends its own -3, so a page that fails more than once sends
			// several messages.
			this.handler.sendEmptyMessage(-3);
		}
	}
}
