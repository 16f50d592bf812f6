package com.talsavia.ads;

/**
 * The listener for an ad view to respond to ad events
 *
 */
final class BannerListener implements AdViewListener
{
    final BannerAd banner;

    /**
     * Creates a new instance of the banner listener
     *
     * @param banner the banner owning the listener
     */
    BannerListener(BannerAd banner) {
        this.banner = banner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdLoaded() {
        // Doesn't currently care
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdClosed(AdView view) {
        if(this.banner.listener != null) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdError(String description) {
        // Errors from the displayed view still schedule the next refresh after updateInterval, so
        // the rotation continues.
        if(this.banner.listener != null) {
        }
        // Schedule another refresh and ignore failure
        this.banner.scheduleRefresh(this.banner.updateInterval);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdClicked() {
        // After a click, automatic loading is stopped, so the clicked ad stays on screen.
        if(this.banner.listener != null) {
        }
        // Stop automatically loading ads
        this.banner.stopAutoLoad();
    }

}
