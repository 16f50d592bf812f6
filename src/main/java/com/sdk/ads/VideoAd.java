/*
 * Posts a video/getvideoad request on a new thread named "video". HttpRequestTask calls back on
 * that same thread, so onResult parses the reply, stamps the timer and starts VideoAdActivity from
 * there as well.
 */
package com.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Requests a video ad. A reply with status 200 and "Success" stamps the video timer and opens
 * VideoAdActivity with its url; other codes go to handleErrorCode.
 */
final class VideoAd implements AdCallback {

	final Activity activity;

	VideoAd(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A video ad counts as integrated exactly when AdBase.hasRequiredPermissions holds for the
	 * context.
	 */
	static boolean isIntegrated(Context context) {
		return AdBase.hasRequiredPermissions(context);
	}

	final void load() {
		this.execute();
	}

	@Override
	public final void execute() {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("model", "video"));
		pairs.add(new BasicNameValuePair("action", "getvideoad"));

		final HttpRequestTask task = new HttpRequestTask(this.activity, this, pairs,
				"https://api.adnetwork.example/v2/api.php", 0L);

		new Thread(task, "video").start();
	}

	@Override
	public final void onResult(Object dataObject) {
		final String serverResponse = (String) dataObject;
		Log.i(AirPlayManager.TAG, "Video Json: " + serverResponse);

		// A failed or non-200 request yields null and is dropped without handleErrorCode being
		// called.
		if (serverResponse == null) {
			return;
		}
		try {
			final JSONObject jsonObject = new JSONObject(serverResponse);

			// A missing or null status becomes 0 and a missing message becomes "invalid", so such
			// replies always fall through to handleErrorCode.
			final int status = (jsonObject.isNull("status")) ? 0 : jsonObject.getInt("status");

			final String message = (jsonObject.isNull("message")) ? "invalid"
					: jsonObject.getString("message");

			// The message check ignores case: status 200 with "SUCCESS" opens the video, while
			// status 200 with "OK" goes to handleErrorCode(200, "OK").
			if (status == 200 && message.equalsIgnoreCase("Success")) {
				// The timer is stamped before the url is read, so a success reply without "url"
				// still stamps it before getString throws into the catch.
				AdTimer.markVideoShown(this.activity);

				final Intent intent = new Intent(this.activity, VideoAdActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", jsonObject.getString("url"));
				this.activity.startActivity(intent);
			} else {
				AirPlayManager.handleErrorCode(status, message);
			}
		} catch (Exception e) {
			Log.e(AirPlayManager.TAG, "Error in video ad json: ", e);
		}
	}
}
