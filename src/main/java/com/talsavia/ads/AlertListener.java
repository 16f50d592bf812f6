package com.talsavia.ads;

import android.util.Log;

/**
 * The listener for an ad view to respond to ad events
 *
 */
final class AlertListener implements AdViewListener
{
    /**
     * Gives access to the owning AlertAd through loader.alertAd.
     */
    final AlertLoader loader;

    /**
     * Creates a new instance of the alert listener
     */
    AlertListener(AlertLoader loader) {
        this.loader = loader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdLoaded() {
        // Set flag to indicate ad content has been loaded
        this.loader.alertAd.loaded = true;
        if(this.loader.alertAd.listener != null) {
        }
        // Show ad if a request is pending
        if(this.loader.alertAd.loading) {
            // loaded was set above, so this call displays the ad instead of starting another load.
            // The loading flag records that show() asked for the ad before it was ready.
            this.loader.alertAd.show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdClosed(AdView view) {
        if(this.loader.alertAd.listener != null) {
            Log.d("TalsaVia", "AlertView leave app.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdError(String description) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdClicked() {
        if(this.loader.alertAd.listener != null) {
            Log.d("TalsaVia", "AlertView clicked.");
        }
    }

}
