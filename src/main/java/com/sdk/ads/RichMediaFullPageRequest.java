/*
 * Fetches the rich media document with DocumentFetcher on a thread named native, and onResult gets
 * a Boolean telling whether the fetch worked.
 */
package com.sdk.ads;

import android.content.Intent;
import android.util.Log;

final class RichMediaFullPageRequest implements AdCallback {
	
	final AirPlayManager owner;
	
	RichMediaFullPageRequest(AirPlayManager owner) {
		this.owner = owner;
	}
	@Override
	public final void execute() {
		final DocumentFetcher docFetcher = new DocumentFetcher(
				AirPlayManager.activity, this);

		new Thread(docFetcher, "native").start();
	}
	@Override
	public final void onResult(Object dataObject) {
		final boolean docFetched = (Boolean) dataObject;

		if (docFetched) {
			// On success the ad is marked shown and SmartWallActivity starts with action mfpad and
			// adtype MFP, like the cached branch of showRichMediaFullPage. On failure there is
			// only a log.
			AdTimer.markAdShown(AirPlayManager.activity);

			Intent fullPageIntent = new Intent(AirPlayManager.activity,
					SmartWallActivity.class);
			fullPageIntent.setAction("mfpad");
			fullPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fullPageIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			fullPageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fullPageIntent.putExtra("adtype", "MFP");
			AirPlayManager.activity.startActivity(fullPageIntent);
		} else {
			Log.e("AirplaySDK", "Not able to get doc.");
		}
	}
}
