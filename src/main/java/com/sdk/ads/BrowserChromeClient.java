/*
 * Mirrors a web view's page-load progress on the host activity, showing a loading title and
 * progress bar while loading, then the page URL once loading completes.
 */
package com.sdk.ads;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient
extends WebChromeClient {
    final BrowserActivity.BrowserView browserView;
    final BrowserActivity browserActivity;
    final Activity hostActivity;

    BrowserChromeClient(BrowserActivity.BrowserView browserView, BrowserActivity browserActivity, Activity activity) {
        this.browserView = browserView;
        this.browserActivity = browserActivity;
        this.hostActivity = activity;
    }

    @Override
    public final void onHideCustomView() {
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        Activity activity = this.hostActivity;
        activity.setTitle("loading....");
        // Activity progress runs from 0 to 10000
        activity.setProgress(progress * 100);
        // At 100 the URL replaces the loading title set just above; for example, progress 100
        // calls setProgress(10000) and then sets the title to view.getUrl().
        if (progress == 100) {
            this.hostActivity.setTitle(view.getUrl());
        }
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
    }
}
