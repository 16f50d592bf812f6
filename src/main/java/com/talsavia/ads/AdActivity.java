/*
 * Full-screen activity that shows one ad chosen by an AdType read from its bundle. onCreate reads
 * its settings from the launch intent extras on first start and from the saved bundle when
 * recreated. onSaveInstanceState writes them under the same keys, so both sides must stay in step.
 * Interstitial, offerwall and ad-content types place the passed AdView in a FrameLayout, with an
 * optional close button. Alert ads show a non-cancelable AlertDialog over an empty layout. Live
 * objects such as the AdView and listener arrive wrapped in Sharable, which hands over the same
 * in-process reference rather than a copy.
 */
package com.talsavia.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class AdActivity extends Activity {

    /**
     * Each key is read in onCreate and written in onSaveInstanceState, so renaming one side alone
     * breaks restoration after recreation.
     */
    protected static final String ADVIEW_AD_TYPE_XSTRING = "com.talsavia.adType";
    protected static final String CALLER_AD_EXTRA_STRING = "com.talsavia.adObject";
    protected static final String ADVIEW_EXTRA_STRING = "com.talsavia.interstitial.AdView";
    protected static final String ADVIEW_SHOW_CLOSE_BUTTON_XSTRING = "com.talsavia.interstitial.showclose";
    protected static final String ADVIEW_BUTTON_XOFFSET_XSTRING = "com.talsavia.interstitial.xoffset";
    protected static final String ADVIEW_BUTTON_YOFFSET_XSTRING = "com.talsavia.interstitial.ybutton";
    protected static final String ADVIEW_STARTING_WIDTH = "com.talsavia.interstitial.AdView.Width";
    protected static final String ADVIEW_STARTING_HEIGHT = "com.talsavia.interstitial.AdView.Height";
    protected static final String CALLER_LISTENER_EXTRA_STRING = "com.talsavia.interstitial.listener";
    protected static final String CALLER_BANNERAD_EXTRA_STRING = "com.talsavia.bannerad";

    protected static final String ADVIEW_AD_ID_XSTRING = "com.talsavia.interstitial.adId";
    protected static final String ADVIEW_AD_CPC_XSTRING = "com.talsavia.interstitial.adCPC";
    protected static final String ADVIEW_AD_CLICK_URL_XSTRING = "com.talsavia.interstitial.clickUrl";
    protected static final String ADVIEW_AD_BACKGROUND_COLOR = "com.sendroid.interstitial.backgroundColor";
    protected static final String ADVIEW_AD_ALERT_TITLE = "com.talsavia.alert.title";
    protected static final String ADVIEW_AD_ALERT_CALLTOACTION = "com.talsavia.alert.callToAction";
    protected static final String ADVIEW_AD_ALERT_DECLINEMESSAGE = "com.talsavia.alert.declineMessage";

    /**
     * Set only from a Sharable extra. Interstitial, offerwall and ad-content types use it without
     * a null check, so the extra must be present for those types.
     */
    private AdView adView = null;
    private DisplayMetrics metrics = null;
    private boolean showClose;
    private int xOffset = 0;
    private int yOffset = 0;
    private int adWidth = 0;
    private int adHeight = 0;
    private FrameLayout layout = null;
    /**
     * For alert ads this is cast to AlertAdListener2 when the dialog is built.
     */
    private AdMarker listener;
    private AlertDialog alertDialog = null;
    private int adId;
    private double adCpc;
    private String clickUrl;
    private int backgroundColor;

    private String title;
    private String callToAction;
    private String declineMessage;
    private AlertAd alertAd;
    private AdType adType;
    private BannerAd bannerAd = null;
    /**
     * Holds the AdRequestCodes object that shares the CALLER_AD_EXTRA_STRING key with alertAd,
     * which one depending on adType.
     */
    private AdRequestCodes interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 11 and later, low-profile mode is posted to the main looper at once. The same
        // handler and runnable are passed to the visibility listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            Runnable hideSystemUI = new HideSystemUiRunnable(this);
            mainThread.post(hideSystemUI);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this, mainThread, hideSystemUI));
        }
        // Reset first so that a bundle lacking the id or CPC keys leaves both at zero.
        adId = 0;
        adCpc = 0;

        Bundle bundle;

        // The two branches read the same keys, except that only the intent branch reads the banner
        // extra, because onSaveInstanceState never writes it.
        if (savedInstanceState == null) {
            Intent theIntent = this.getIntent();
            bundle = theIntent.getExtras();
            // Enum.valueOf throws if the type string is null or names no AdType constant, so every
            // launch and every saved state must carry it.
            adType = Enum.valueOf(AdType.class, bundle.getString(ADVIEW_AD_TYPE_XSTRING));
            Sharable temp = bundle.getParcelable(ADVIEW_EXTRA_STRING);

            if (temp != null) {
                this.adView = (AdView) temp.getObject();
            }

            temp = bundle.getParcelable(CALLER_LISTENER_EXTRA_STRING);

            if (temp != null) {
                this.listener = (AdMarker) temp.getObject();
            }

            // This extra is read before adType is checked, and adType then decides whether it is
            // cast to AdRequestCodes or to AlertAd.
            temp = bundle.getParcelable(CALLER_AD_EXTRA_STRING);

            if (adType == AdType.INTERSTITIAL || adType == AdType.OFFERWALL) {
                if (temp != null) {
                    interstitialAd = (AdRequestCodes) temp.getObject();
                }
                // Bundle.getInt and getBoolean return 0 and false for absent keys, so a missing
                // size, offset or close flag means zero or no button.
                adWidth = bundle.getInt(ADVIEW_STARTING_WIDTH);
                adHeight = bundle.getInt(ADVIEW_STARTING_HEIGHT);
                showClose = bundle.getBoolean(ADVIEW_SHOW_CLOSE_BUTTON_XSTRING);
                xOffset = bundle.getInt(ADVIEW_BUTTON_XOFFSET_XSTRING);
                yOffset = bundle.getInt(ADVIEW_BUTTON_YOFFSET_XSTRING);
            } else {
                if (temp != null) {
                    alertAd = (AlertAd) temp.getObject();
                }
                title = bundle.getString(ADVIEW_AD_ALERT_TITLE);
                callToAction = bundle.getString(ADVIEW_AD_ALERT_CALLTOACTION);
                declineMessage = bundle.getString(ADVIEW_AD_ALERT_DECLINEMESSAGE);
            }
            temp = bundle.getParcelable(CALLER_BANNERAD_EXTRA_STRING);
            if (temp != null) {
                bannerAd = (BannerAd) temp.getObject();
            }

            if (bundle.containsKey(ADVIEW_AD_ID_XSTRING)) {
                adId = bundle.getInt(ADVIEW_AD_ID_XSTRING);
            }
            if (bundle.containsKey(ADVIEW_AD_CPC_XSTRING)) {
                adCpc = bundle.getDouble(ADVIEW_AD_CPC_XSTRING);
            }
            // Absent keys give a null URL and a background colour of 0, which is fully
            // transparent.
            clickUrl = bundle.getString(ADVIEW_AD_CLICK_URL_XSTRING);
            backgroundColor = bundle.getInt(ADVIEW_AD_BACKGROUND_COLOR);
        } else {
            bundle = savedInstanceState;
            adType = Enum.valueOf(AdType.class, bundle.getString(ADVIEW_AD_TYPE_XSTRING));
            Sharable temp = bundle.getParcelable(ADVIEW_EXTRA_STRING);

            if (temp != null) {
                this.adView = (AdView) temp.getObject();
            }

            temp = bundle.getParcelable(CALLER_LISTENER_EXTRA_STRING);

            if (temp != null) {
                this.listener = (AdMarker) temp.getObject();
            }

            temp = bundle.getParcelable(CALLER_AD_EXTRA_STRING);

            if (adType == AdType.INTERSTITIAL || adType == AdType.OFFERWALL) {
                if (temp != null) {
                    interstitialAd = (AdRequestCodes) temp.getObject();
                }
                adWidth = bundle.getInt(ADVIEW_STARTING_WIDTH);
                adHeight = bundle.getInt(ADVIEW_STARTING_HEIGHT);
                showClose = bundle.getBoolean(ADVIEW_SHOW_CLOSE_BUTTON_XSTRING);
                xOffset = bundle.getInt(ADVIEW_BUTTON_XOFFSET_XSTRING);
                yOffset = bundle.getInt(ADVIEW_BUTTON_YOFFSET_XSTRING);
            } else {
                if (temp != null) {
                    alertAd = (AlertAd) temp.getObject();
                }
                title = bundle.getString(ADVIEW_AD_ALERT_TITLE);
                callToAction = bundle.getString(ADVIEW_AD_ALERT_CALLTOACTION);
                declineMessage = bundle.getString(ADVIEW_AD_ALERT_DECLINEMESSAGE);
            }

            if (bundle.containsKey(ADVIEW_AD_ID_XSTRING)) {
                adId = bundle.getInt(ADVIEW_AD_ID_XSTRING);
            }
            if (bundle.containsKey(ADVIEW_AD_CPC_XSTRING)) {
                adCpc = bundle.getDouble(ADVIEW_AD_CPC_XSTRING);
            }

            clickUrl = bundle.getString(ADVIEW_AD_CLICK_URL_XSTRING);
            backgroundColor = bundle.getInt(ADVIEW_AD_BACKGROUND_COLOR);

        }

        // Sets the plain background for every type. Interstitials replace it below with a
        // gradient.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));

        // The metrics give the screen height used for the gradient radius and the density used to
        // size the close button.
        this.metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        FrameLayout.LayoutParams params = null;


        this.layout = new FrameLayout(this);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;

        // A view can have only one parent, and addView throws IllegalStateException otherwise. The
        // AdView is therefore detached from its banner or previous layout before it is added here.
        if (adView != null) {
            ViewParent parent = adView.getParent();

            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
        }

        if (adType == AdType.INTERSTITIAL || adType == AdType.OFFERWALL || adType == AdType.ADCONTENT) {
            layout.addView(adView, params);

            adView.setAdContext(this);

            if (adType == AdType.INTERSTITIAL) {
                // The radial gradient goes from black at alpha 200 to black at alpha 64. Its
                // radius is the screen height in pixels, centred on the window.
                int[] colors = {Color.argb(200, 0, 0, 0), Color.argb(64, 0, 0, 0)};

                GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                grad.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                grad.setShape(GradientDrawable.RECTANGLE);
                grad.setGradientRadius(metrics.heightPixels);
                grad.setGradientCenter((float) .5, (float) .5);
                getWindow().setBackgroundDrawable(grad);
            }

            if (this.showClose) {
                // Only the non-pressed state gets an image. If loading it fails, the button is
                // still added with an empty drawable.
                StateListDrawable closeButtonImages = new StateListDrawable();

                try {
                    Drawable d1 = this.getResources().getDrawable(android.R.drawable.btn_dialog);
                    closeButtonImages.addState(new int[]{-android.R.attr.state_pressed}, d1);
                } catch (RuntimeException re) {
                    Log.e("TalsaVia", "Failed to load close button drawable", re);
                }
                ImageButton closeButton = new ImageButton(this);
                closeButton.setImageDrawable(closeButtonImages);
                closeButton.setBackgroundColor(Color.TRANSPARENT);
                closeButton.setOnClickListener(new CloseClickListener(this));
                // The button is 50 dp square, so density 2.0 gives 100 by 100 pixels. The margin
                // always works out to 0.
                float logicalDensity = metrics.density;
                int margin = (int) (0 * logicalDensity);
                int width = (int) (50 * logicalDensity);
                int height = (int) (50 * logicalDensity);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(width, height);
                //noinspection SuspiciousNameCombination
                buttonParams.setMargins(xOffset, yOffset, /*right=*/margin, /*bottom=*/margin);
                layout.addView(closeButton, buttonParams);
            }
        }
        // Every type sets this layout. For alert ads it stays empty behind the dialog.
        setContentView(layout);

        // Alert ads show a dialog over the empty layout.
        if (adType == AdType.ALERT) {
            // The listener cast below sits outside the try block, so alert ads need an
            // AlertAdListener2 or a null listener.
            String title = this.title;
            String callToAction = this.callToAction;
            String declineMessage = this.declineMessage;
            String clickUrl = this.clickUrl;
            AlertAdListener2 listener2 = (AlertAdListener2) listener;
            AlertAd alertAd = this.alertAd;
            try {
                this.alertDialog = new AlertDialog.Builder(this).
                        setPositiveButton(callToAction, new OpenAdClickListener(this, clickUrl, alertAd, listener2)).
                        setNegativeButton(declineMessage, new DismissClickListener(this, listener2, alertAd)).
                        create();
                // The AdView, if one was passed, becomes the dialog body. onDestroy detaches it
                // again.
                if (adView != null) {
                    alertDialog.setView(adView);
                }
                // Not cancelable, so neither back nor an outside touch dismisses it. Only the two
                // buttons can.
                alertDialog.setCancelable(false);
                alertDialog.setTitle(title);
                alertDialog.show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog closes the activity rather than
                // leaving the empty layout on screen.
                Log.e("TalsaVia", "An error occurred while attempting to display AlertAd", e);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // alertDialog is set only for alert ads. The AdView is taken out of the dialog's view tree
        // before dismissal so it has no parent afterwards.
        if (alertDialog != null) {
            if (adView != null) {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
            }
            alertDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the ad. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A return after the activity was stopped closes it instead of showing the ad again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Mirrors onCreate's keys except the banner extra. Any exception, such as a null adType, is
     * logged at debug level, and the superclass call still runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            outState.putString(ADVIEW_AD_TYPE_XSTRING, adType.name());
            // Wrapped even when null, since Sharable writes key 0 for a null object.
            outState.putParcelable(ADVIEW_EXTRA_STRING, new Sharable(adView, "adview"));
            if (listener != null) {
                outState.putParcelable(CALLER_LISTENER_EXTRA_STRING, new Sharable(listener, "listener"));
            }
            if (adType == AdType.INTERSTITIAL || adType == AdType.OFFERWALL) {
                outState.putParcelable(CALLER_AD_EXTRA_STRING, new Sharable(interstitialAd, "interstitial"));

                outState.putInt(ADVIEW_STARTING_WIDTH, adWidth);
                outState.putInt(ADVIEW_STARTING_HEIGHT, adHeight);
                outState.putBoolean(ADVIEW_SHOW_CLOSE_BUTTON_XSTRING, showClose);
                outState.putInt(ADVIEW_BUTTON_XOFFSET_XSTRING, xOffset);
                outState.putInt(ADVIEW_BUTTON_YOFFSET_XSTRING, yOffset);
            } else {
                outState.putParcelable(CALLER_AD_EXTRA_STRING, new Sharable(alertAd, "alertad"));
                outState.putString(ADVIEW_AD_ALERT_TITLE, title);
                outState.putString(ADVIEW_AD_ALERT_CALLTOACTION, callToAction);
                outState.putString(ADVIEW_AD_ALERT_DECLINEMESSAGE, declineMessage);
            }
            outState.putInt(ADVIEW_AD_ID_XSTRING, adId);
            outState.putDouble(ADVIEW_AD_CPC_XSTRING, adCpc);
            outState.putString(ADVIEW_AD_CLICK_URL_XSTRING, clickUrl);
            outState.putInt(ADVIEW_AD_BACKGROUND_COLOR, backgroundColor);
        } catch (Exception e) {
            Log.d("TalsaVia", "Exception encountered in AdActivity.onSaveInstanceState: " + e.getMessage());
        }

        super.onSaveInstanceState(outState);
    }
}
