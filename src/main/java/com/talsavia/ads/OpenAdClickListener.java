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

	OpenAdClickListener(AdActivity activity2, String url2, AlertAd alertAd2, AlertAdListener2 adObject2) {
		activity = activity2;
		url = url2;
		alertAd = alertAd2;
		adObject = adObject2;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onClick(DialogInterface dialog, int which) {
		AdView adView = new AdView(activity);
		adView.setAdViewListener(new AlertAdListener(this));
		if (Build.VERSION.SDK_INT >= 7) {
			adView.getSettings().setLoadWithOverviewMode(true);
		}
		adView.getSettings().setJavaScriptEnabled(true);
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
		activity.startActivityForResult(intent, 32768);

		activity.finish();
	}
}
