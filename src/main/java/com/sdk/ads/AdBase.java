package com.sdk.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * What AirPlayManager and its request callbacks share: the reports, the enabled preference, the
 * ready notice and the checks made at start.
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
		return context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).getBoolean(
				"SDKEnabled", false);
	}

	/**
	 * Called once a reply is saved in AdStore under this type.
	 */
	static void onAdReady(AdType type) {
		reportInfo("Ad ready: " + type);
	}

	static boolean hasRequiredPermissions(Context context) {
		boolean isGranted = true;

		for (String permission : new String[] { Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE }) {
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
			if (!AdUtils.isActivityDeclared(context, component)) {
				reportError("Required " + component.getSimpleName()
						+ " not found in Manifest. Please add.");
				isDeclared = false;
			}
		}
		return isDeclared;
	}
}
