/*
 * Reports whether a connected network is active, and logs an error through AdBase.reportError when
 * none is.
 */
package com.sdk.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectionCheck {

	final Context context;

	ConnectionCheck(Context context) {
		this.context = context;
	}

	final boolean isAvailable() {
		final ConnectivityManager manager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo info = manager.getActiveNetworkInfo();

		// A null NetworkInfo means no active network, and it counts as unavailable just like a
		// disconnected one.
		if (info == null || !info.isConnected()) {
			AdBase.reportError("No internet connection.");
			return false;
		}
		return true;
	}
}
