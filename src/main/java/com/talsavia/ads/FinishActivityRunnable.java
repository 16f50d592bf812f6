/*
 * Clears the ad view's context and finishes the hosting activity. It is posted to that activity's
 * UI thread.
 */
package com.talsavia.ads;

import android.app.Activity;
import android.content.Context;

final class FinishActivityRunnable  implements Runnable {
	final AlertAdListener listener;
	final AdView adView;
	final Context context;

	FinishActivityRunnable(AlertAdListener listener, AdView adView, Context context) {
		this.listener = listener;
		this.adView = adView;
		this.context = context;
	}

	@Override
	public final void run() {
		// Clearing the context first means a repeated close finds no context in AlertAdListener
		// and does nothing.
		adView.setAdContext(null);

		((Activity) context).finish();
	}
}
