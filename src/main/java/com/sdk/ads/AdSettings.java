package com.sdk.ads;

import android.content.Context;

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

	static void setAdType(String adType) {
		AdSettings.adType = adType;
		AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putString("adType", adType).commit();
	}

	static void setApiUrl(String apiUrl) {
		AdSettings.apiUrl = apiUrl;
		AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putString("apiUrl", apiUrl).commit();
	}

	static void setError(boolean error) {
		AdSettings.error = error;
		AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putBoolean("error", error).commit();
	}

	static void setWidth(int width) {
		AdSettings.width = width;
		AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putInt("width", width).commit();
	}

	static void setHeight(int height) {
		AdSettings.height = height;
		AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putInt("height", height).commit();
	}

	static void setTag(String tag) {
		AdSettings.tag = tag;
		AdUtils.context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putString("tag", tag).commit();
	}
}
