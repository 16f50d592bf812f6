/*
 * Keeps two timestamps, both in static fields and in sdkPrefs. Callers compare the current time
 * with getNextAllowedTime or getNextVideoTime, and the mark methods record the current time and
 * save it. loadTimes needs the constructor to have run first, because prefs is set only there.
 */
package com.sdk.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The times the last ad and the last video ad were shown, kept in sdkPrefs so that the intervals
 * hold across starts. The constructor only picks the prefs that loadTimes reads.
 */
final class AdTimer {

	static final long AD_INTERVAL = 10000L;

	static final long VIDEO_INTERVAL = 30000L;

	static SharedPreferences prefs;

	static long lastAdTime = 0L;

	static long lastVideoTime = 0L;

	AdTimer(Context context) {
		prefs = context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE);
	}

	static void loadTimes() {
		lastAdTime = prefs.getLong("lastAdTime", 0L);
		lastVideoTime = prefs.getLong("lastVideoTime", 0L);
	}

	static long getNextAllowedTime(Context context) {
		// For example, an ad shown at time t allows the next at t + 10000 ms. With nothing saved,
		// the result is 10000, which is long past.
		return lastAdTime + AD_INTERVAL;
	}

	static void markAdShown(Context context) {
		lastAdTime = System.currentTimeMillis();
		// Saved through the given context rather than prefs, so marking works even before the
		// constructor has run.
		context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putLong("lastAdTime", lastAdTime).commit();
	}

	static long getNextVideoTime(Context context) {
		return lastVideoTime + VIDEO_INTERVAL;
	}

	static void markVideoShown(Context context) {
		lastVideoTime = System.currentTimeMillis();
		context.getSharedPreferences("sdkPrefs", Context.MODE_PRIVATE).edit()
				.putLong("lastVideoTime", lastVideoTime).commit();
	}
}
