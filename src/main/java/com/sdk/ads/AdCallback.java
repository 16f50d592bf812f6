/*
 * Contract for ad requests: execute starts the work, onResult receives the reply.
 */
package com.sdk.ads;

interface AdCallback {
	public void execute();
	public void onResult(Object dataObject);
}
