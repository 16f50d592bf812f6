/*
 * Builds an app wall request with no parameters and runs HttpRequestTask on a new thread named
 * AppWall. The task is given this callback, and the reply is read in onResult as a String.
 */
package com.sdk.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Requests an app wall ad. With directDelivery set, the reply is saved under AdType.appwall,
 * then onAdReady shows it. Otherwise it is shown at once.
 */
final class AppWallRequest implements AdCallback {
	
	final AirPlayManager owner;
	
	AppWallRequest(AirPlayManager owner) {
		this.owner = owner;
	}
	@Override
	public final void execute() {
		try {
			final List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

			final HttpRequestTask mTask = new HttpRequestTask(
					AirPlayManager.activity, this, mNameValuePairs,
					"https://api.adnetwork.example/appwall/getid.php", 0L);

			new Thread(mTask, "AppWall").start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public final void onResult(Object dataObject) {
		final String serverResponse = (String) dataObject;
		Log.i("AirplaySDK", "AppWall Json: " + serverResponse);

		// A null reply is ignored, and any JSON or save error is printed and dropped.
		if (serverResponse != null) {
			try {
				if (AirPlayManager.directDelivery) {
					final JSONObject jsonObject = new JSONObject(serverResponse);

					final int status = (jsonObject.isNull("status")) ? 0
							: jsonObject.getInt("status");

					final String message = (jsonObject.isNull("message")) ? "invalid"
							: jsonObject.getString("message");

					// Status must be 200 and message any case of Success. A missing status becomes
					// 0, which handleErrorCode ignores.
					if (status == 200 && message.equalsIgnoreCase("Success")) {
						// Saving comes first, since onAdReady shows the saved reply.
						owner.adManager.save(AdType.appwall, serverResponse);

						AdBase.onAdReady(owner, AdType.appwall);
					} else {
						AirPlayManager.handleErrorCode(status, message);
					}
				} else {
					AirPlayManager.handleAppWallResponse(serverResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
