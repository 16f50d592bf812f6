/*
 * Runs a single HTTP GET on a background thread and hands the body, decoded as UTF-8, to a
 * FetchCallback on the UI thread. Only the first URL passed to execute is fetched.
 */
package com.talsavia.ads;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpFetchTask extends AsyncTask {
	final FetchCallback callback;
	
	HttpFetchTask(FetchCallback callback) {
		this.callback = callback;
	}

	private String fetch(String... urls) {
		// At least one URL must be passed to execute.
		String url = urls[0];
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream iStream = entity.getContent();
			BufferedInputStream bis = new BufferedInputStream(iStream, 8192);

			// The bytes are decoded once they are all read, so a character split between two reads stays whole.
			ByteArrayOutputStream builder = new ByteArrayOutputStream(8192);
			byte[] data = new byte[8192];
			int len;
			try {
				while ((len = bis.read(data)) != -1) {
					builder.write(data, 0, len);
				}
			} finally {
				// Closing in finally releases the stream even when a read fails.
				bis.close();
			}
			return builder.toString("UTF-8");

		} catch (ClientProtocolException e) {
			// Errors are reported from the background thread, not the UI thread. null is then
			// returned, so onPostExecute delivers nothing.
			callback.onError(e);
		} catch (IOException e) {
			callback.onError(e);
		}
		return null;
	}

	@Override
	protected final String doInBackground(Object[] params) {
		return fetch((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		// A null body means an error was already reported, so onResult is skipped.
		if (response != null) {
			callback.onResult(response);
		}
	}
	
}
