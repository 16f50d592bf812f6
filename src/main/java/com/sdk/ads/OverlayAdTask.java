/*
 * Starts SmartWallActivity from the static AirPlayManager.activity, passing the ad type and
 * AdSettings.apiUrl as extras; that activity must be set before run.
 */
package com.sdk.ads;

import android.content.Intent;

/**
 * Opens the overlay ad AdSettings describes in SmartWallActivity.
 */
final class OverlayAdTask implements Runnable {

	final AirPlayManager owner;

	final String adType;

	OverlayAdTask(AirPlayManager owner, String adType) {
		this.owner = owner;
		this.adType = adType;
	}

	@Override
	public final void run() {
		final Intent intent = new Intent(AirPlayManager.activity, SmartWallActivity.class);
		intent.setAction("overlayad");
		// The ad opens in a new task and is kept out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("adtype", this.adType);
		// When apiUrl is non-null, SmartWallActivity takes its url branch and loads this address
		// instead of the rich media ad.
		intent.putExtra("url", AdSettings.apiUrl);
		AirPlayManager.activity.startActivity(intent);
	}
}
