/*
 * Turns an ad server JSON response into a sized AdView. It requires html, adWidth and adHeight,
 * wraps bare markup in a full page and loads it into the view. It then sets centered layout params
 * scaled by screen density. setLoadListener attaches the listener that later reports the load
 * result to the caller.
 */
package com.talsavia.ads;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates ad views from JSON ad responses.
 */
public final class AdViewFactory {

	static AdView createAdView(Context context, JSONObject json) throws JSONException {
		AdView adView = new AdView(context);
		String html = null;
		if (json.has("html")) {
			html = json.getString("html");
		}
		// Missing html throws the same exception type as malformed JSON, so the caller reports it
		// as a failed load.
		if (html == null) {
			throw new JSONException("No value for html");
		}
		int adWidth = json.getInt("adWidth");
		int adHeight = json.getInt("adHeight");
		adView.setAdWidth(adWidth);
		adView.setAdHeight(adHeight);

		String temp;
		// The check ignores case, so markup that already contains "<HTML" is loaded unchanged. The
		// body's width and height are only styled when both sizes are positive.
		if (!html.toLowerCase().contains("<html")) {
			// wrap bare markup in a page, sized to the ad when a size is given
			if ((adWidth > 0) && (adHeight > 0)) {
				temp = String.format("<html><body style=\"margin:0;padding:0;width:%d;height:%d;\">", adWidth, adHeight);
			} else {
				temp = "<html><body style=\"margin:0;padding:0;\">";
			}
			StringBuilder fixed = new StringBuilder(html.length() + temp.length() + "</body></html>".length());
			fixed.append(temp);
			fixed.append(html);
			fixed.append("</body></html>");
			html = fixed.toString();
		}

		adView.loadHtml(html);
		float density = DeviceInfo.getDisplayMetrics(context).density;
		// Sizes are converted from density-independent units to pixels, so 320x50 at density 2.0
		// gives 640x100. Any fractions are truncated.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (adWidth * density), (int) (density * adHeight));
		params.gravity = android.view.Gravity.CENTER;
		adView.setLayoutParams(params);
		return adView;
	}

	static void setLoadListener(AdView adView, AdRequest request, AdLoadListener loadListener) {
		adView.setAdViewListener(new RequestAdViewListener(loadListener, request, adView));
	}
}
