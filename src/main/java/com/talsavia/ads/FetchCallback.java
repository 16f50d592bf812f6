/*
 * Receives the outcome of an HTTP fetch, either a response body or the failure.
 */
package com.talsavia.ads;

public interface FetchCallback {
	void onError(Throwable error);

	void onResult(String result);
}
