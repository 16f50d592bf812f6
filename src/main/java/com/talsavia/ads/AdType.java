/*
 * Enumerates the ad presentation kinds. OpenAdClickListener passes ADCONTENT by name.
 */
package com.talsavia.ads;

public enum AdType {
	ALERT, INTERSTITIAL, OFFERWALL, ADCONTENT
}
