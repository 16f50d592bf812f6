/*
 * Holds the "ad" string of a reply; a reply without that key makes the constructor throw
 * JSONException.
 */
package com.sdk.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rich media reply's markup, which SmartWallActivity shows.
 */
final class RichMediaAd {

	final String markup;

	RichMediaAd(JSONObject jsonObject) throws JSONException {
		this.markup = jsonObject.getString("ad");
	}
}
