package com.talsavia.ads;

final class RequestAdViewListener  implements AdViewListener {
	final AdLoadListener loadListener;
	final AdRequest request;
	final AdView adView;

	RequestAdViewListener(AdLoadListener loadListener2, AdRequest request2, AdView adView2) {
		loadListener = loadListener2;
		request = request2;
		adView = adView2;
	}

	@Override
	public final void onAdLoaded() {
		loadListener.onLoadSucceeded(adView);
	}

	@Override
	public final void onAdClosed(AdView adView2) {
	}

	@Override
	public final void onAdError(String error) {
		loadListener.onLoadFailed();
	}

	@Override
	public final void onAdClicked() {
	}
}
