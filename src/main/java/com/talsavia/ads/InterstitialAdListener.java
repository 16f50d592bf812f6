/*
 * Marker type for interstitial listeners, adding nothing to AdMarker.
 */
package com.talsavia.ads;

public interface InterstitialAdListener extends AdMarker {
}
