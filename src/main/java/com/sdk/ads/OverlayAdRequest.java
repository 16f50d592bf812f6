/*
 * Requests an overlay ad on a thread named overlay and accepts the reply on status and message. An
 * accepted reply is parsed in handleOverlayResponse, either at once or after saving. That method
 * copies the nested settings into AdSettings and then starts OverlayAdTask on another thread.
 */
package com.sdk.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Requests an overlay ad. With directDelivery set, the reply is saved under AdType.overlay,
 * then onAdReady shows it. Otherwise its settings are stored and the overlay starts on a new
 * thread.
 */
final class OverlayAdRequest implements AdCallback {
	
	final AirPlayManager owner;
	
	OverlayAdRequest(AirPlayManager owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		try {
			final List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

			final HttpRequestTask mTask = new HttpRequestTask(
					AirPlayManager.activity, this, mNameValuePairs,

					"https://api.adnetwork.example/overlayads/overlayadcall.php", 0L);
			new Thread(mTask, "overlay").start();
		} catch (Exception e) {
			Log.e("AirplaySDK", "Error occurred in while requesting: ", e);
		}
	}

	@Override
	public final void onResult(Object dataObject) {
		final String serverResponse = (String) dataObject;
		Log.i("AirplaySDK", "Overlay Json: " + serverResponse);
		if (serverResponse != null) {
			try {
				if (AirPlayManager.directDelivery) {
					final JSONObject mJSONObject = new JSONObject(serverResponse);

					final int status = (mJSONObject.isNull("status")) ? 0 : mJSONObject
							.getInt("status");

					final String message = (mJSONObject.isNull("message")) ? "invalid"
							: mJSONObject.getString("message");

					// Only status and message are checked before saving; the data and adtype
					// fields are checked later, when the saved reply is handled.
					if (status == 200 && message.equalsIgnoreCase("Success")) {
						owner.adManager.save(AdType.overlay, serverResponse);

						AdBase.onAdReady(owner, AdType.overlay);
					} else {
						AirPlayManager.handleErrorCode(status, message);
					}
				} else {
					handleOverlayResponse(this.owner, serverResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores an overlay reply's settings and starts OverlayAdTask for it. Used when directDelivery
	 * is false, and by onAdReady for a saved reply.
	 */
	final static void handleOverlayResponse(AirPlayManager owner, String serverResponse) {
		try {

			final JSONObject jsonObject = new JSONObject(
					serverResponse);

			final int status = (jsonObject.isNull("status")) ? 0
					: jsonObject.getInt("status");

			final String message = (jsonObject.isNull("message")) ? "invalid"
					: jsonObject.getString("message");

			// A missing adtype becomes empty and a missing error flag false, and neither stops the
			// settings from being stored.
			final String adType = (jsonObject.isNull("adtype")) ? ""
					: jsonObject.getString("adtype");

			final boolean error = (jsonObject.isNull("error")) ? false
					: jsonObject.getBoolean("error");

			if (status == 200
					&& message.equalsIgnoreCase("Success")) {
				// data is read as a string and parsed again as JSON. Missing data returns with
				// nothing stored or started.
				final String metaData = (jsonObject.isNull("data")) ? "nodata"
						: jsonObject.getString("data");

				if (metaData.equals("nodata")) {
					return;
				}

				final JSONObject metaJsonObject = new JSONObject(
						metaData);

				// tag, height, width and api_url are all required. A missing one throws and ends
				// in the log below before any AdSettings value changes.
				String tag = metaJsonObject.getString("tag");

				int height = metaJsonObject.getInt("height");

				int width = metaJsonObject.getInt("width");

				String apiUrl = metaJsonObject.getString("api_url");

				// AdSettings is written before the adtype is validated, so an unknown adtype still
				// leaves these values stored.
				AdSettings.setAdType(adType);
				AdSettings.setApiUrl(apiUrl);
				AdSettings.setError(error);
				AdSettings.setWidth(width);
				AdSettings.setHeight(height);
				AdSettings.setTag(tag);

				// Only these four adtypes start OverlayAdTask on its own thread. Anything else,
				// including the empty value from a missing adtype, only logs a warning.
				if (adType.equals("OLAU")
						|| adType.equals("DAU")
						|| adType.equals("DCC")
						|| adType.equals("DCM")) {
					new Thread(new OverlayAdTask(owner, adType),
							"overlay_showing").start();
				} else {
					Log.w("AirplaySDK",
							"Invalid adtype delivered in overylay ad "
									+ adType);
				}

			} else {
				AirPlayManager.handleErrorCode(status, message);
			}

		} catch (Exception e) {
			Log.e("AirplaySDK", "Error occurred in overlay ad", e);
		}
	}
}
