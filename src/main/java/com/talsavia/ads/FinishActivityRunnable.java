package com.talsavia.ads;

import android.app.Activity;
import android.content.Context;

final class FinishActivityRunnable  implements Runnable {
	final AlertAdListener listener;
	final AdView adView;
	final Context context;

	FinishActivityRunnable(AlertAdListener listener2, AdView adView2, Context context2) {
		this.listener = listener2;
		this.adView = adView2;
		this.context = context2;
	}

	@Override
	public final void run() {
		adView.setAdContext(null);

		((Activity) context).finish();
	}
}
