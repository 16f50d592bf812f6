package com.talsavia.ads;

/**
 * A runnable for a banner to refresh its ad content
 *
 */
final class BannerRefresher implements Runnable
{
    /**
     * Each run loads new content; the load callbacks then schedule the next refresh.
     */
    final BannerAd banner;

    /**
     * Creates a new instance of the runnable
     *
     * @param banner the banner calling for the refresh
     */
    BannerRefresher(BannerAd banner) {
        this.banner = banner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Load more ad content
        this.banner.loadAd();
    }

}
