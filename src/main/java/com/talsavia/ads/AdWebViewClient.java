/*
 * Drives the shared AdView state field from WebView page events. A page start moves NEW to
 * LOADING. The next finished page moves LOADING to SHOWN and reports onAdLoaded. A link tap while
 * SHOWN reports a click and moves to CLICKED, and the following finished page expands the ad. Load
 * errors and store links end in DONE, after which no further transition happens here.
 */
package com.talsavia.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient  extends WebViewClient {
	final AdView adView;

	private Context context;

    public AdWebViewClient(AdView adView, Context context) {
		this.adView = adView;
		this.context = context;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
        if (adView.state == AdViewState.LOADING) {
            if (adView.adViewListener != null) {
            	adView.adViewListener.onAdLoaded();
            }
            adView.state = AdViewState.SHOWN;
        } else if (adView.state == AdViewState.CLICKED) {
            // After a click, an ad hosted in a BannerAd is reopened in the ad activity. Any other
            // host makes the view fill its parent instead.
            ViewParent parent = adView.getParent();
            if (parent instanceof BannerAd) {
            	AdView.showInAdActivity(adView);
            } else {
            	adView.fillParent();
            }
            adView.state = AdViewState.DONE;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Only the first page start leaves NEW. Later navigations keep the current state, so a
        // clicked page is still recognized in onPageFinished.
        if (adView.state == AdViewState.NEW) {
        	adView.state = AdViewState.LOADING;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (adView.adViewListener == null) {
        	
        } else {
            String error = description + " ("+ failingUrl + ")";
            adView.adViewListener.onAdError(error);
        }
        // Any load error ends the view's lifecycle in DONE, whether or not a listener is set.
        adView.state = AdViewState.DONE;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Store links are detected by URL prefix. Only they are opened externally and consumed by
        // returning true; every other URL keeps loading inside the ad view.
        boolean storeLink = (url.startsWith("market://details?")) || (url.startsWith("http://market.android.com/details?")) || (url.startsWith("https://market.android.com/details?")) || (url.startsWith("http://play.google.com/store/apps/details?")) || (url.startsWith("https://play.google.com/store/apps/details?"));
        // Only the first tap after the ad is shown counts as a click.
        if (adView.state == AdViewState.SHOWN) {
            if (adView.adViewListener != null) {
            	adView.adViewListener.onAdClicked();
            }
            adView.state = AdViewState.CLICKED;
        }

        if (storeLink) {
        	AdView.openUrl(adView, context, url);
            // A store link skips the expand step, because onPageFinished does nothing once the
            // state is DONE.
            adView.state = AdViewState.DONE;
        }
        return storeLink;
    }
}
