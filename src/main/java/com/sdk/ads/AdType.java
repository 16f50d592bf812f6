/*
 * Its constant names are the keys that AdStore saves replies under.
 */
package com.sdk.ads;

/**
 * The kinds of ad AdStore keeps a reply for.
 */
enum AdType {
	appwall, landing_page, overlay, interstitial
}
