/*
 * Runs as an AsyncTask in three steps. onPreExecute adds the device parameters and the dialog ad
 * type to the outer ad's request on the main thread, and doInBackground fetches the built URL.
 * onPostExecute then parses the reply on the main thread and reports through an AlertListener
 * built around this loader. The request and context come from outer, while the parsed fields go to
 * alertAd.
 */
package com.talsavia.ads;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the alert ad's content in the background and fills it into the alert ad
 *
 */
final class AlertLoader extends AsyncTask<Integer, Void, String>
{
    /**
     * The alert ad that started the load; its request and context are used.
     */
    final AlertAd outer;

    /**
     * The alert ad that receives the content.
     */
    final AlertAd alertAd;

    /**
     * Creates a new instance of the alert loader
     */
    AlertLoader(AlertAd outer, AlertAd alertAd) {
        this.outer = outer;
        this.alertAd = alertAd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute() {
        // Device parameters are read on the main thread, as BannerAd.loadAd does.
        this.outer.request.addDeviceParameters(this.outer.context);
        // This must happen before doInBackground, which appends this adType to the URL.
        this.outer.request.adType = AdRequest.AD_TYPE_DIALOG;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String doInBackground(Integer... params) {
        // The type is joined with "&", so for adtype to become a parameter, the built URL must
        // already carry a query.
        String url = this.outer.request.buildUrl() + "&adtype=" + this.outer.request.adType;
        Log.d("TalsaVia", "Alert Request URL: " + url);
        try {
            // An IOException yields null, which onPostExecute reports as "no response".
            return AlertAd.fetchUrl(url);
        }
        catch(IOException e) {
            Log.e("TalsaVia", "AlertAd request failed", e);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(String result) {
        // A new listener is made for each result; it holds this loader and is called on the main
        // thread.
        AlertListener listener = new AlertListener(this);
        if(result == null) {
            listener.onAdError("no response");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A reply that carries "error" is reported with that text, and no field is filled.
            if(json.has("error")) {
                listener.onAdError(json.getString("error"));
                return;
            }
            // All four fields are required; if one is missing, getString throws, onAdError gets
            // the exception's message, and any fields set before it stay on alertAd.
            this.alertAd.title = json.getString("title");
            this.alertAd.callToAction = json.getString("callToAction");
            this.alertAd.declineMessage = json.getString("declineMessage");
            this.alertAd.clickUrl = json.getString("clickUrl");
            if(json.has("html")) {
                // The listener shows the ad once its view has finished loading.
                this.alertAd.adView = AdViewFactory.createAdView(this.outer.context, json);
                this.alertAd.adView.setAdViewListener(listener);
            }
            else {
                // Without html there is no view to wait for, so the ad counts as loaded at once.
                listener.onAdLoaded();
            }
        }
        catch(JSONException e) {
            listener.onAdError(e.getMessage());
        }
    }
}
