package com.talsavia.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The object representing the alert ad
 * <br/><br/><b>Usage:</b><br/><br/>
 * From your Activity...<br/><br/>
 * <pre><code>
 * &nbsp;&nbsp;&nbsp;// Instantiate alert ad...
 * &nbsp;&nbsp;&nbsp;AlertAd alert = new AlertAd(this, "your_zone_key");
 * <br/>&nbsp;&nbsp;&nbsp;// Load the alert ad!
 * &nbsp;&nbsp;&nbsp;alert.show();
 * </code></pre>
 *
 */
public final class AlertAd
{
    /** The request code used to call the interstitial activity */
    public static final int REQUEST_CODE_ALERT_AD = 32768;

    /** The context in which to display the ad */
    protected Context context = null;

    /** The custom ad request to use for this ad */
    protected AdRequest request = null;

    /** The listener to respond to ad events */
    AlertAdListener2 listener = null;

    // Flags for tracking the current display state
    boolean loading = false;
    boolean loaded = false;

    // The alert ad content
    String title = null;
    String callToAction = null;
    String declineMessage = null;
    String clickUrl = null;
    AdView adView = null;

    /**
     * Creates a custom targetable ad request object for this zone
     *
     * @param context the context in which to show the ad
     * @param zoneKey the TalsaVia zone for which to request the ad
     */
    public AlertAd(Context context, String zoneKey) {
        this.context = context;
        request = new AdRequest(zoneKey);

    }

    /**
     * Converts the bytes read from a stream to a string
     */
    static String readStream(BufferedInputStream in) throws IOException {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        byte[] bytes = new byte[8192];
        int read = 0;
        // Reads until end of stream (-1), then decodes the whole, so no character is split between reads.
        while((read = in.read(bytes)) != -1) {
            contents.write(bytes, 0, read);
        }
        return contents.toString("UTF-8");
    }

    /**
     * Downloads the content found at the given URL as a string
     */
    static String fetchUrl(String url) throws IOException {
        InputStream content = new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent();
        BufferedInputStream in = new BufferedInputStream(content, 8192);
        try {
            return readStream(in);
        } finally {
            // The buffered wrapper is closed first, then the underlying entity stream, also after a failed read.
            in.close();
            content.close();
        }
    }

    /**
     * Shows the alert ad
     */
    public final void show() {
        // show() runs in two passes: the first call only starts loading, and
        // AlertListener.onAdLoaded sets loaded and calls show() again while loading is still true,
        // which then takes the display branch.
        if(!this.loaded) {
            // Load alert ad content
            loading = true;
            // Cleared before each load so that a view left from an earlier attempt is not passed
            // to the activity.
            adView = null;
            AlertLoader loader = new AlertLoader(this, this);
            loader.execute(0);
        }
        else {
            // Cache class-scoped fields to local variables
            final String title = this.title;
            final String callToAction = this.callToAction;
            final String declineMessage = this.declineMessage;
            final String clickUrl = this.clickUrl;

            // The context must be an Activity to start the ad screen; any other context throws a
            // ClassCastException, which is caught below.
            try
            {
                final Intent intent = new Intent(this.context, AdActivity.class);
                intent.putExtra("com.talsavia.adObject", new Sharable(this, "alertad self"));
                // The listener and view extras are added only when non-null, so the activity must
                // handle their absence.
                if(this.listener != null) {
                    intent.putExtra("com.talsavia.interstitial.listener", new Sharable(this.listener, "alertad listener"));
                }
                if(this.adView != null) {
                    intent.putExtra("com.talsavia.interstitial.AdView", new Sharable(this.adView, "alertad adview"));
                }
                // Sent as the enum name string, so the receiver can map it back with
                // AdType.valueOf.
                intent.putExtra("com.talsavia.adType", AdType.ALERT.name());
                intent.putExtra("com.talsavia.alert.title", title);
                intent.putExtra("com.talsavia.alert.callToAction", callToAction);
                intent.putExtra("com.talsavia.alert.declineMessage", declineMessage);
                intent.putExtra("com.talsavia.interstitial.clickUrl", clickUrl);
                intent.putExtra("com.sendroid.interstitial.backgroundColor", 0);
                ((Activity)AlertAd.this.context).startActivityForResult(intent, AlertAd.REQUEST_CODE_ALERT_AD);
            }
            catch(final Exception ex) {
                // Display failures are only logged; show() returns normally and the loaded content
                // is kept.
                Log.e("TalsaVia", "An error occurred while attempting to display AlertAd", ex);
            }
        }
    }
}
