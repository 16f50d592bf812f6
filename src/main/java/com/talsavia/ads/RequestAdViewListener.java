/*
 * Translates AdView events into AdLoadListener calls. A loaded page reports success with this view
 * and a page error reports failure. Close and click events are ignored.
 */
package com.talsavia.ads;

final class RequestAdViewListener  implements AdViewListener {
	final AdLoadListener loadListener;
	final AdRequest request;
	final AdView adView;

	RequestAdViewListener(AdLoadListener loadListener, AdRequest request, AdView adView) {
		this.loadListener = loadListener;
		this.request = request;
		this.adView = adView;
	}

	@Override
	public final void onAdLoaded() {
		loadListener.onLoadSucceeded(adView);
	}

	@Override
	public final void onAdClosed(AdView view) {
	}

	@Override
	public final void onAdError(String error) {
		loadListener.onLoadFailed();
	}

	@Override
	public final void onAdClicked() {
	}
}
