/*
 * Sends a landing page request with no parameters through HttpRequestTask on a new thread named
 * SmartWall, with this object as the callback.
 */
package com.sdk.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Requests a landing page ad. With directDelivery set, the reply is saved under
 * AdType.landing_page, then onAdReady shows it. Otherwise handleLandingPageResponse shows it.
 */
final class LandingPageRequest implements AdCallback {
	
	final AirPlayManager owner;
	
	LandingPageRequest(AirPlayManager owner) {
		this.owner = owner;
	}
	@Override
	public final void execute() {
		try {
			final List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

			final HttpRequestTask mTask = new HttpRequestTask(
					AirPlayManager.activity, this, mNameValuePairs,
					"https://api.adnetwork.example/fullpage/adcall.php", 0L);

			new Thread(mTask, "SmartWall").start();
		} catch (Exception e) {
		}
	}
	@Override
	public final void onResult(Object dataObject) {
		
		final String serverResponse = (String) dataObject;
		Log.i("AirplaySDK", "LandingPage Json: " + serverResponse);

		if (serverResponse != null) {
			try {
				if (AirPlayManager.directDelivery) {
					final JSONObject jsonObject = new JSONObject(serverResponse);

					// Here a missing status is 0, so with directDelivery a reply lacking status
					// goes to handleErrorCode and is ignored, although handleLandingPageResponse
					// would treat it as 200.
					final int status = (jsonObject.isNull("status")) ? 0
							: jsonObject.getInt("status");

					final String message = (jsonObject.isNull("message")) ? "invalid"
							: jsonObject.getString("message");

					// Saved before onAdReady, which shows the saved reply.
					if (status == 200 && message.equalsIgnoreCase("Success")) {
						owner.adManager.save(AdType.landing_page, serverResponse);

						AdBase.onAdReady(owner, AdType.landing_page);
					} else {
						AirPlayManager.handleErrorCode(status, message);
					}
				} else {
					AirPlayManager.handleLandingPageResponse(serverResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
