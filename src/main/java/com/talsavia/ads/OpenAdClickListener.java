/*
 * Runs when the alert's positive action is chosen. It builds a JavaScript-enabled AdView that
 * loads the click URL and wraps the view and the alert ad in Sharable extras. It then starts the
 * ad activity to show them full screen without a close button. The current activity finishes right
 * after. The new view reports its close to AlertAdListener, which finishes the activity it is
 * shown in.
 */
package com.talsavia.ads;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class OpenAdClickListener  implements android.content.DialogInterface.OnClickListener {
	final AdActivity activity;
	final AlertAdListener2 adObject;
	final String url;
	final AlertAd alertAd;

	OpenAdClickListener(AdActivity activity, String url, AlertAd alertAd, AlertAdListener2 adObject) {
		this.activity = activity;
		this.url = url;
		this.alertAd = alertAd;
		this.adObject = adObject;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(DialogInterface dialog, int which) {
		AdView adView = new AdView(activity);
		adView.setAdViewListener(new AlertAdListener(this));
		// Overview mode is set only on API levels that provide it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			adView.getSettings().setLoadWithOverviewMode(true);
		}
		adView.getSettings().setJavaScriptEnabled(true);
		// Loading starts before the activity launches, so the page may already be loading when it
		// appears.
		adView.loadUrl(url);
		Intent intent = new Intent(activity, AdActivity.class);
		Sharable sharableAdView = new Sharable(adView, "shared adview");
		Sharable sharableAlertAd = new Sharable(alertAd, "shared alertad");
		intent.putExtra("com.talsavia.interstitial.AdView", sharableAdView);
		intent.putExtra("com.talsavia.adObject", sharableAlertAd);
		intent.putExtra("com.talsavia.interstitial.showclose", false);
		intent.putExtra("com.talsavia.adType", AdType.ADCONTENT.name());
		intent.putExtra("com.talsavia.interstitial.clickUrl", url);
		intent.putExtra("com.sendroid.interstitial.backgroundColor", 0);
		activity.startActivityForResult(intent, AlertAd.REQUEST_CODE_ALERT_AD);

		activity.finish();
	}
}
