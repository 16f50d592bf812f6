/*
 * Listens to the AdView shown for an alert ad. Load, error and click events are only logged.
 * Closing finishes the hosting activity on its UI thread through FinishActivityRunnable.
 */
package com.talsavia.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

final class AlertAdListener  implements AdViewListener {
	final OpenAdClickListener parent;

	AlertAdListener(OpenAdClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onAdLoaded() {
        Log.d("AdSdk", "Alert Ad Loaded.");
	}

	@Override
	public final void onAdClosed(AdView adView) {
		// Does nothing when the view has no ad context. Otherwise that context must be an Activity
		// for the cast below.
		if (adView.getAdContext() != null) {
			Context ctx = adView.getAdContext();
			((Activity) ctx).runOnUiThread(new FinishActivityRunnable(this, adView, ctx));
		}
	}

	@Override
	public final void onAdError(String error) {
        Log.d("AdSdk", "Alert Ad Error.");
	}

	@Override
	public final void onAdClicked() {
        Log.d("AdSdk", "Alert Ad Clicked.");
	}
}
