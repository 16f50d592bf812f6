/*
 * Sends form-encoded POST requests with HttpURLConnection. Callers either use run, which waits,
 * posts and hands the result to its AdCallback, or call the static post directly. The constructor
 * copies the caller's pairs and appends every entry of AdUtils.params, so only requests made
 * through an instance carry those shared parameters.
 */
package com.sdk.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts its pairs, with AdUtils.params, to its URL after its delay, and hands the reply body to
 * the callback on this same thread. A failed request or a reply other than HTTP 200 hands null.
 */
final class HttpRequestTask implements Runnable {

	final AdCallback callback;

	final List<NameValuePair> pairs;

	final String url;

	final long delay;

	HttpRequestTask(Context context, AdCallback callback, List<NameValuePair> pairs, String url,
			long delay) {
		this.callback = callback;
		// Copying keeps the caller's list unchanged when the shared params are appended to it.
		this.pairs = new ArrayList<NameValuePair>(pairs);
		for (Map.Entry<String, String> param : AdUtils.params.entrySet()) {
			this.pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		this.url = url;
		this.delay = delay;
	}

	@Override
	public final void run() {
		String reply = null;
		try {
			// Waits delay milliseconds of uptime first, or not at all when it is 0, and is not cut
			// short by interrupts.
			SystemClock.sleep(this.delay);
			reply = post(this.url, this.pairs);
		} catch (Exception e) {
			// Any exception ends here and leaves reply null, including the one thrown by post for
			// an empty body.
			Log.e(AirPlayManager.TAG, "Request to " + this.url + " failed: ", e);
		}
		// Called on the running thread exactly once per run, whether or not the request worked.
		this.callback.onResult(reply);
	}

	/**
	 * Returns the reply body, or null when the reply is not HTTP 200.
	 */
	static String post(String url, List<NameValuePair> pairs) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			final OutputStream out = connection.getOutputStream();
			out.write(URLEncodedUtils.format(pairs, "UTF-8").getBytes("UTF-8"));
			// The body is written and closed before the response code is requested, and that
			// request is what sends the POST.
			out.close();

			// Any status other than 200 returns null without the body being read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The \A delimiter makes the whole stream a single token, so next returns the full
			// body; an empty body has no token, and next throws.
			return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} finally {
			// Disconnect runs on every exit, including the null return and thrown exceptions.
			connection.disconnect();
		}
	}
}
