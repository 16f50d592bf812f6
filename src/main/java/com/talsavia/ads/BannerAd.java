/*
 * FrameLayout banner that requests and hosts an ad. Layout attributes zone, autoload,
 * update_interval and testmode build its AdRequest. When attached with autoload on and a request
 * present, it switches autoload off and loads once. loadAd adds device parameters and the view
 * size in dp, builds the URL, and fetches it on an AsyncTask whose callback reports to a
 * BannerViewListener. Refreshes run on a main-looper handler, and every schedule or stop first
 * clears all pending callbacks. Becoming hidden while attached stops autoload.
 */
package com.talsavia.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class BannerAd extends FrameLayout {
    static final int REQUEST_CODE_BANNER_AD = 65536;
    /**
     * Default delay in seconds, and also the fallback when the update_interval attribute is
     * absent.
     */
    static final int REFRESH_DELAY_SECONDS = 60;

    AdView adView;
    private AdRequest adRequest;
    /**
     * Main-looper handler, so refresh runnables run on the UI thread. scheduleRefresh and
     * cancelRefresh share it.
     */
    private final Handler handler;
    int updateInterval;
    BannerAdListener listener;
    private boolean autoLoad;
    private boolean attached;
    AdViewListener adViewListener;

    public BannerAd(Context context) {
        super(context);
        adView = null;
        adRequest = null;
        handler = new Handler(Looper.getMainLooper());
        updateInterval = REFRESH_DELAY_SECONDS;
        listener = null;
        autoLoad = true;
        attached = false;
        adViewListener = new BannerListener(this);
        // With no attributes, no AdRequest is created, so attaching loads nothing and a direct
        // loadAd throws.
        readAttributes(null);
    }

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = null;
        adRequest = null;
        handler = new Handler(Looper.getMainLooper());
        updateInterval = REFRESH_DELAY_SECONDS;
        listener = null;
        autoLoad = true;
        attached = false;
        adViewListener = new BannerListener(this);
        readAttributes(attrs);
    }

    public BannerAd(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        adView = null;
        adRequest = null;
        handler = new Handler(Looper.getMainLooper());
        updateInterval = REFRESH_DELAY_SECONDS;
        listener = null;
        autoLoad = true;
        attached = false;
        adViewListener = new BannerListener(this);
        readAttributes(attrs);
    }

    /**
     * Cancelling first keeps at most one refresh pending. The delay is in seconds, so 60 posts
     * after 60000 ms.
     */
    void scheduleRefresh(int delay)
    {
        cancelRefresh();
        BannerRefresher refresher = new BannerRefresher(this);
        handler.postDelayed(refresher, delay * 1000L);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // A null zone leaves adRequest null, and the other attributes then only set autoLoad
            // and updateInterval.
            String zone = DeviceInfo
                    .getString(getContext(), attrs.getAttributeValue(null, "zone"));
            autoLoad = attrs.getAttributeBooleanValue(null, "autoload", true);
            updateInterval = DeviceInfo.getInteger(getContext(), attrs.getAttributeValue(null, "update_interval"), REFRESH_DELAY_SECONDS);
            boolean testMode = attrs.getAttributeBooleanValue(null, "testmode", false);
            
            if(zone != null) {
                adRequest = new AdRequest(zone);
                adRequest.setTestMode(testMode);
            }
        }
    }

    final void loadAd() {
        // Precondition: a request with a zone must exist, normally created from the zone
        // attribute.
        if(adRequest == null || adRequest.getZone() == null) {
            throw new IllegalStateException("Tried to use BannerAd without a valid AdRequest");
        }

        this.adRequest.addDeviceParameters(getContext());

        DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(getContext());

        // Converts pixels to dp, rounding half up. For example, 640 px at density 2.0 gives 320.5,
        // which becomes 320.
        int width = (int) ((float)getWidth() / metrics.density + 0.5f);
        int height = (int)((float)getHeight() / metrics.density + 0.5f);

        // Before layout the size is 0, so no size parameters are added.
        if ((width > 0) && (height > 0)) {
            this.adRequest.getParameters().put("w", String.valueOf(width));
            this.adRequest.getParameters().put("h", String.valueOf(height));
        }

        this.adRequest.adType = AdRequest.AD_TYPE_BANNER;

        Context context = this.getContext();
        AdRequest request = this.adRequest;
        AdLoadListener loadListener = new BannerViewListener(this);
        if (request == null) {
            throw new IllegalStateException("AdRequest must not be null");
        }
        // The ad type is appended after the URL that AdRequest builds.
        String url = request.buildUrl() + "&adtype=" + request.adType;
        Log.d("TalsaVia", "Banner Request URL: " + url);
        String[] urls = {url};
        AsyncTask fetchTask = new HttpFetchTask(new AdRequestCallback(loadListener, request, context));
        // On API 11 and later, plain execute runs tasks one at a time, so the thread pool lets the
        // fetch run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
        } else {
            fetchTask.execute(urls);
        }
    }

    private void cancelRefresh()
    {
        // A null token removes every callback and message on this handler, including pending
        // refreshes.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void stopAutoLoad() {
        this.cancelRefresh();
        this.autoLoad = false;
    }

    public int getAdUpdateInterval()
    {
        return updateInterval;
    }

    public int getCurrentAdHeight() {
        // Returns -1 while there is no AdView, the same as an AdView whose size was never set.
        return adView != null ? adView.getAdHeight() : -1;
    }

    public int getCurrentAdWidth() {
        return adView != null ? adView.getAdWidth() : -1;
    }

    public BannerAdListener getListener()
    {
        return this.listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;

        // Autoload is cleared before loading, so a later reattach does not load again, and pending
        // refreshes are cancelled.
        if (this.autoLoad && this.adRequest != null) {
            this.stopAutoLoad();
            this.loadAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Visibility changes before attachment are ignored. Any non-visible state while attached
        // stops autoload.
        if (this.attached && visibility != VISIBLE) {
            this.stopAutoLoad();
        }
    }

    /**
     * Schedules a refresh after the given seconds even when autoload is off.
     */
    public void setAdUpdateInterval(int seconds)
    {
        updateInterval = seconds;
        this.scheduleRefresh(updateInterval);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }
}
