/*
 * Builds a log/seterror request that carries its code and runs it on a new thread named "error"
 * through HttpRequestTask. It then logs whatever reply that task hands back.
 */
package com.sdk.ads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends an integration error code (102 to 104: an activity missing from the manifest) to the
 * network as soon as it is made.
 */
final class ErrorReporter implements AdCallback {

	final Activity activity;

	final int code;

	ErrorReporter(Activity activity, int code) {
		this.activity = activity;
		this.code = code;
		// Because the constructor calls execute, creating an instance is what sends the report;
		// the fields are assigned first because execute reads them.
		this.execute();
	}

	@Override
	public final void execute() {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("model", "log"));
		pairs.add(new BasicNameValuePair("action", "seterror"));
		pairs.add(new BasicNameValuePair("code", "" + this.code));

		final HttpRequestTask task = new HttpRequestTask(this.activity, this, pairs,
				"https://api.adnetwork.example/v2/api.php", 0L);

		new Thread(task, "error").start();
	}

	@Override
	public final void onResult(Object dataObject) {
		// Runs on the "error" thread; dataObject is the reply string, or null when the request
		// failed or did not return HTTP 200.
		Log.i(AirPlayManager.TAG, "Error " + this.code + " sent: " + dataObject);
	}
}
