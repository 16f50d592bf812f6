/*
 * Static state for the kit. setContext must run before loadSettings and before any AdSettings
 * setter, since they read context. initialize puts the app id into params. params is a
 * LinkedHashMap, so pairs keep the order of their first put, and a later put of the same key
 * replaces the value in place.
 */
package com.sdk.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * The kit's context, the values sent with every request, and the helpers the checks and requests
 * use.
 */
final class AdUtils {

	/** The script rich media ads run with, in the cache folder. */
	static final String DOC_FILE = "mraid.js";

	static Context context;

	static String appId;

	/**
	 * Added to the pairs of every request when its HttpRequestTask is made: the app id, then the
	 * user info once collected.
	 */
	static final Map<String, String> params = new LinkedHashMap<String, String>();

	static void setContext(Context context) {
		AdUtils.context = context;
	}

	// The network knows an app by its package name.
	static void initialize(Activity activity) {
		appId = activity.getPackageName();
		// Calling initialize again only replaces the value; "appid" stays first.
		params.put("appid", appId);
	}

	static String getAppId() {
		return appId;
	}

	/**
	 * Restores the overlay settings AdSettings saved from the last overlay reply.
	 */
	static void loadSettings() {
		final SharedPreferences prefs = context.getSharedPreferences("sdkPrefs",
				Context.MODE_PRIVATE);
		AdSettings.adType = prefs.getString("adType", "");
		AdSettings.apiUrl = prefs.getString("apiUrl", "");
		AdSettings.error = prefs.getBoolean("error", false);
		AdSettings.width = prefs.getInt("width", 0);
		AdSettings.height = prefs.getInt("height", 0);
		AdSettings.tag = prefs.getString("tag", "");
	}

	static boolean canSendRequest(Context context) {
		// Builds a new ConnectionCheck on each call; nothing is cached here.
		return new ConnectionCheck(context).isAvailable();
	}

	static boolean isActivityDeclared(Context context, Class<?> activityClass) {
		try {
			// getActivityInfo throws NameNotFoundException for an activity missing from the
			// manifest, which gives the false case.
			context.getPackageManager().getActivityInfo(
					new ComponentName(context, activityClass), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// The rich media features this device supports.
	static JSONArray getSupportedFeatures(Context context) {
		final JSONArray features = new JSONArray();
		// "sms" and "tel" are added only on devices with telephony; "inlineVideo" is always added.
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			features.put("sms");
			features.put("tel");
		}
		features.put("inlineVideo");
		return features;
	}

	/**
	 * Calling this again overwrites the three values, and the keys keep their first positions.
	 */
	static void collectUserInfo() {
		// The requests send their own "model" (the part of the api they call).
		params.put("device_model", Build.MODEL);
		params.put("os", Build.VERSION.RELEASE);
		params.put("language", Locale.getDefault().getLanguage());
	}

	/**
	 * Returns the script DocumentFetcher saved, or null when it has not been fetched yet.
	 */
	static String getCachedDoc(Context context) throws IOException {
		final File file = new File(context.getCacheDir(), DOC_FILE);
		if (!file.exists()) {
			return null;
		}
		// The buffer is sized from file.length(); readFully either fills it exactly or throws
		// EOFException if the file is shorter.
		final byte[] data = new byte[(int) file.length()];
		final DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			// Closed in finally so that a failed read does not leak the stream.
			in.close();
		}
		return new String(data, "UTF-8");
	}
}
