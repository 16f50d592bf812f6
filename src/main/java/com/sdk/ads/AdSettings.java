/*
 * Holds six static overlay values, each mirrored to sdkPrefs under its own key. A setter updates
 * memory first, then commits synchronously. The defaults here match the ones AdUtils.loadSettings
 * uses when a key is absent.
 */
package com.sdk.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the last overlay ad. Each setter also saves its value in sdkPrefs, where
 * AdUtils.loadSettings reads them back at start.
 */
final class AdSettings {

	static String adType = "";

	static String apiUrl = "";

	static boolean error = false;

	static int width = 0;

	static int height = 0;

	static String tag = "";

	private static SharedPreferences.Editor saved() {
		// Needs AdUtils.context to be set first, since every setter goes through this.
		return AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit();
	}

	static void setAdType(String adType) {
		AdSettings.adType = adType;
		saved().putString("adType", adType).commit();
	}

	static void setApiUrl(String apiUrl) {
		AdSettings.apiUrl = apiUrl;
		saved().putString("apiUrl", apiUrl).commit();
	}

	static void setError(boolean error) {
		AdSettings.error = error;
		saved().putBoolean("error", error).commit();
	}

	static void setWidth(int width) {
		AdSettings.width = width;
		saved().putInt("width", width).commit();
	}

	static void setHeight(int height) {
		AdSettings.height = height;
		saved().putInt("height", height).commit();
	}

	static void setTag(String tag) {
		AdSettings.tag = tag;
		saved().putString("tag", tag).commit();
	}
}
