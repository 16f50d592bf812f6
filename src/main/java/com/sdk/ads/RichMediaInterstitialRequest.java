/*
 * Requests a full page rich media ad with three form parameters on a thread named AdView, and
 * accepts only replies whose adtype is MFP. Accepted replies are saved for onAdReady or passed
 * straight to showRichMediaFullPage.
 */
package com.sdk.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class RichMediaInterstitialRequest implements AdCallback {
	final AirPlayManager owner;
	
	RichMediaInterstitialRequest(AirPlayManager owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		try {
			final List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

			mNameValuePairs.add(new BasicNameValuePair("banner_type",
					"rich_media"));

			// The supported features value is turned into text by concatenation, so whatever type
			// AdUtils returns is sent in its string form.
			mNameValuePairs.add(new BasicNameValuePair("supports", ""
					+ AdUtils.getSupportedFeatures(AirPlayManager.activity)));

			mNameValuePairs.add(new BasicNameValuePair("placement_type",
					"fullpage"));

			final HttpRequestTask mTask = new HttpRequestTask(
					AirPlayManager.activity, this, mNameValuePairs,
					"https://api.adnetwork.example/mraid/mraidadcall.php", 0L);

			new Thread(mTask, "AdView").start();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onResult(Object dataObject) {
		final String serverResponse = (String) dataObject;
		Log.i("AirplaySDK", "Rich Media Ad Json: " + serverResponse);

		if (serverResponse != null) {
			try {
				JSONObject jsonObject = new JSONObject(serverResponse);

				int status = (jsonObject.isNull("status")) ? 0 : jsonObject
						.getInt("status");

				String message = (jsonObject.isNull("message")) ? "invalid"
						: jsonObject.getString("message");

				String adType = (jsonObject.isNull("adtype")) ? null
						: jsonObject.getString("adtype");

				// adtype is checked before status, so an error reply without adtype MFP is only
				// logged as an invalid adtype. Example: status 120 with no adtype logs Invalid
				// adtype: null and reports nothing.
				if (adType != null && adType.equals("MFP")) {
					if (status == 200 && message.equalsIgnoreCase("Success")) {
						// The directDelivery check happens after parsing here, unlike the other
						// callbacks. Either way the full page is shown through
						// showRichMediaFullPage: at once, or by onAdReady from the saved reply.
						if (AirPlayManager.directDelivery) {
							owner.adManager.save(AdType.interstitial, serverResponse);
							AdBase.onAdReady(owner, AdType.interstitial);
						} else {
							owner.showRichMediaFullPage(jsonObject);
						}
					} else {
						AirPlayManager.handleErrorCode(status, message);
					}
				} else {
					Log.w("AirplaySDK", "Invalid adtype: " + adType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
