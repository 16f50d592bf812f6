/*
 * Static helpers for the ad kit, all logging under AirPlayManager.TAG. The start checks log every
 * missing permission or activity before returning false. isSdkEnabled reads its flag from
 * sdkPrefs. onAdReady sends a stored reply to the handler for its type.
 */
package com.sdk.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What AirPlayManager and its request callbacks share: the reports, the enabled preference, the
 * showing of a saved ad and the checks made at start.
 */
abstract class AdBase {

	static void reportError(String message) {
		Log.e(AirPlayManager.TAG, message);
	}

	static void reportInfo(String message) {
		Log.i(AirPlayManager.TAG, message);
	}

	// The constructor writes SDKEnabled=true on the first start.
	static boolean isSdkEnabled(Context context) {
		// Defaults to false, so the kit counts as disabled until the flag is written.
		return context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).getBoolean(
				"SDKEnabled", false);
	}

	/**
	 * Called once a reply is saved in the owner's AdStore under this type: shows the saved ad
	 * through the show path of its type.
	 */
	static void onAdReady(AirPlayManager owner, AdType type) throws JSONException {
		reportInfo("Ad ready: " + type);
		// The reply is read back from the store, not passed in, so it is the latest one saved for
		// this type.
		final String saved = owner.adManager.load(type);
		switch (type) {
		case appwall:
			AirPlayManager.handleAppWallResponse(saved);
			break;
		case landing_page:
			AirPlayManager.handleLandingPageResponse(saved);
			break;
		case interstitial:
			// Only interstitial replies are parsed here; a reply that is not valid JSON throws
			// JSONException to the caller.
			owner.showRichMediaFullPage(new JSONObject(saved));
			break;
		case overlay:
			OverlayAdRequest.handleOverlayResponse(owner, saved);
			break;
		}
	}

	static boolean hasRequiredPermissions(Context context) {
		boolean isGranted = true;

		for (String permission : new String[] { Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE }) {
			// Every permission is checked rather than stopping at the first failure, so each
			// missing one gets its own log line.
			if (context.getPackageManager().checkPermission(permission,
					context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				reportError("Required permission " + permission
						+ " not found in Manifest. Please add.");
				isGranted = false;
			}
		}
		return isGranted;
	}

	static boolean hasRequiredComponents(Context context) {
		boolean isDeclared = true;

		for (Class<?> component : new Class<?>[] { SmartWallActivity.class, BrowserActivity.class,
				VideoAdActivity.class }) {
			// The same all-at-once check, for the three activities the kit opens.
			if (!AdUtils.isActivityDeclared(context, component)) {
				reportError("Required " + component.getSimpleName()
						+ " not found in Manifest. Please add.");
				isDeclared = false;
			}
		}
		return isDeclared;
	}
}
