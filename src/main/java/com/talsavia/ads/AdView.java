/*
 * WebView that renders ad HTML with JavaScript enabled and with scroll bars and overscroll turned
 * off. It starts in the NEW state with no ad context until AdActivity sets itself as one. Static
 * helpers either notify the listener and open a click URL in another app, or move the view into
 * AdActivity full screen. For that move, the view, its BannerAd parent and the banner's listener
 * travel as Sharable extras. Width and height stay at -1 until set.
 */
package com.talsavia.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

class AdView extends WebView {

	AdViewListener adViewListener = null;
	
	private Context adContext;
	/**
	 * -1 means the size is not yet known. BannerAd returns these values through getCurrentAdWidth
	 * and getCurrentAdHeight.
	 */
	private int adWidth = -1;
	private int adHeight = -1;
	
	AdViewState state;

	protected AdView(Context context) {
		super(context);

        setWebViewClient(new AdWebViewClient(this, context));
        setWebChromeClient(new AdWebChromeClient(this));

		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }

        this.getSettings().setJavaScriptEnabled(true);

		getSettings().setLightTouchEnabled(true);

		//Set state
		this.state = AdViewState.NEW;

		this.adContext = null;
	}

	// Notifies the listener, then opens the url outside the app
	static void openUrl(AdView view, Context context, String url) {
		if (view.adViewListener != null) {
			view.adViewListener.onAdClicked();
		}
		// Uri.parse does no validation. A URL that nothing handles is only logged.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e("TalsaVia", "No activity opens " + url, e);
		}
	}

	// Shows the view of the enclosing banner full screen in AdActivity
	static void showInAdActivity(AdView view) {
		// Requires the view to sit directly inside a BannerAd, because the parent cast below
		// throws otherwise. The ad opens with no close button and background colour 0.
		Intent intent = new Intent(view.getContext(), AdActivity.class);
		intent.putExtra(AdActivity.ADVIEW_EXTRA_STRING, new Sharable(view, "adview self"));
		intent.putExtra(AdActivity.ADVIEW_SHOW_CLOSE_BUTTON_XSTRING, false);
		intent.putExtra(AdActivity.ADVIEW_AD_TYPE_XSTRING, AdType.ADCONTENT.name());
		intent.putExtra(AdActivity.ADVIEW_AD_BACKGROUND_COLOR, 0);
		BannerAd parent = (BannerAd) view.getParent();
		intent.putExtra(AdActivity.CALLER_LISTENER_EXTRA_STRING, new Sharable(parent.getListener(), "banner listener"));
		intent.putExtra(AdActivity.CALLER_BANNERAD_EXTRA_STRING, new Sharable(parent, "banner"));
		view.getContext().startActivity(intent);
	}

	protected final void fillParent(){
	    // Fills the parent and paints black behind the page. requestLayout applies the new
	    // parameters.
	    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(p);
        requestLayout();
        setBackgroundColor(Color.BLACK);
	}

	protected final void loadHtml(String data) {
	    // The base URL gives the HTML an origin for resolving relative links. about:blank is
	    // passed as the history URL.
	    super.loadDataWithBaseURL("http://push.talsavia.com", data, "text/html", "UTF-8", "about:blank");
    }

	public Context getAdContext() {
		return adContext;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public int getAdWidth() {
		return adWidth;
	}

	protected void setAdContext(Context context) {
		this.adContext = context;
	}

	void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	protected void setAdViewListener(AdViewListener listener) {
		this.adViewListener = listener;
	}

	void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	/**
	 * Disabling touches installs a TouchConsumer as the touch listener. Enabling them clears any
	 * touch listener by setting null.
	 */
	void setTouchesEnabled(boolean touchesEnabled) {
		if(touchesEnabled) {
			setOnTouchListener(null);
		}
		else {
			setOnTouchListener(new TouchConsumer(this));
		}
	}	
}
