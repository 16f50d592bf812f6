/*
 * Downloads the script on whatever thread runs it and overwrites the copy in the cache directory
 * with its UTF-8 bytes. Success or failure goes to the callback as a Boolean.
 */
package com.sdk.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Fetches the script rich media ads run with into the file AdUtils.getCachedDoc reads, and hands
 * true or false to its callback.
 */
final class DocumentFetcher implements Runnable {

	final Context context;

	final AdCallback callback;

	DocumentFetcher(Context context, AdCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void run() {
		boolean isFetched = false;
		try {
			// The static post sends the empty list as it is, because only the HttpRequestTask
			// constructor appends AdUtils.params.
			final String doc = HttpRequestTask.post("https://api.adnetwork.example/mraid/mraid.js",
					new ArrayList<NameValuePair>());
			// A null reply means a non-200 status; it leaves any earlier cached file untouched and
			// reports false.
			if (doc != null) {
				final FileOutputStream out = new FileOutputStream(new File(
						this.context.getCacheDir(), AdUtils.DOC_FILE));
				try {
					out.write(doc.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				isFetched = true;
			}
		} catch (Exception e) {
			Log.e(AirPlayManager.TAG, "Error in fetching doc: ", e);
		}
		// Reached on every path, so the callback gets exactly one result per run, false after any
		// exception.
		this.callback.onResult(isFetched);
	}
}
