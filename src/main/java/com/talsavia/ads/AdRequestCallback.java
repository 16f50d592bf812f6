/*
 * Bridges a raw HTTP response to the ad load listener. A JSON body without an "error" key becomes
 * an AdView through AdViewFactory and is wired to report back later. A fetch error, an "error" key
 * or unparseable JSON each report a failed load right away.
 */
package com.talsavia.ads;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class AdRequestCallback implements FetchCallback {
	private final AdLoadListener loadListener;
	private final AdRequest request;
	private final Context context;

	AdRequestCallback(AdLoadListener loadListener, AdRequest request, Context context) {
		this.loadListener = loadListener;
		this.request = request;
		this.context = context;
	}

	@Override
	public final void onError(Throwable error) {
		loadListener.onLoadFailed();
	}

	@Override
	public final void onResult(String result) {
		Log.d("AdSdk", "Response: " + result);

		try {
			JSONObject json = new JSONObject(result);
			if (json.has("error")) {
				loadListener.onLoadFailed();
			} else {
				// Success is not reported here. It arrives later through RequestAdViewListener,
				// once the view's page has finished loading.
				AdViewFactory.setLoadListener(AdViewFactory.createAdView(context, json), request, loadListener);
			}
		} catch (JSONException e) {
			Log.e("AdSdk", "an error occurred while processing JSON response", e);
			loadListener.onLoadFailed();
		}
	}
}
