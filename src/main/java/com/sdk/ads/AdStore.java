/*
 * Keeps one string per AdType in the adStore prefs, keyed by the constant's name. save overwrites
 * the previous reply, and load gives null for a type never saved.
 */
package com.sdk.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last reply the network delivered for each AdType.
 */
final class AdStore {

	final SharedPreferences prefs;

	AdStore(Context context) {
		this.prefs = context.getSharedPreferences("adStore", Context.MODE_PRIVATE);
	}

	final void save(AdType type, String json) {
		this.prefs.edit().putString(type.name(), json).commit();
	}

	final String load(AdType type) {
		return this.prefs.getString(type.name(), null);
	}
}
