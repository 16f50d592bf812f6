/*
 * Holds request-code constants for interstitial and offerwall ads.
 */
package com.talsavia.ads;

public final class AdRequestCodes {
    static final int TALSAVIA_REQUEST_CODE_INTERSTIAL_AD = 32769;
    static final int TALSAVIA_REQUEST_CODE_OFFERWALL_AD = 32770;
}
