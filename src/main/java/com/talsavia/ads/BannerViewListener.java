package com.talsavia.ads;

/**
 * The listener for the ad loader to respond to ad loading events
 *
 */
final class BannerViewListener implements AdLoadListener
{
    final BannerAd banner;

    /**
     * Creates a new instance of the banner listener
     */
    BannerViewListener(BannerAd banner) {
        this.banner = banner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLoadFailed() {
        // A failed load still schedules another attempt after updateInterval.
        if(this.banner.listener != null) {
        }
        // Schedule another refresh and ignore failure
        this.banner.scheduleRefresh(this.banner.updateInterval);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLoadSucceeded(AdView adView) {
        // Remove current ad view if it exists
        if(this.banner.adView != null) {
            // The old view is removed before the new one is added, so the banner holds at most one
            // ad view.
            this.banner.removeView(this.banner.adView);
        }
        // Set new ad view
        this.banner.adView = adView;
        this.banner.addView(this.banner.adView);
        // Attached after adding, so later errors and clicks from this view reach the banner's view
        // listener.
        this.banner.adView.setAdViewListener(this.banner.adViewListener);
        if(this.banner.listener != null) {
        }
        // Schedule another refresh
        this.banner.scheduleRefresh(this.banner.updateInterval);
    }

}
