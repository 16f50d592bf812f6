package com.sdk.ads;

/**
 * The ad on screen, held in AirPlayManager.currentAd. Each construction clears it.
 */
final class AdHolder {
}
