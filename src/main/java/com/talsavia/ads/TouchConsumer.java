/*
 * Consumes every touch event, so the view it is attached to never handles touches itself.
 */
package com.talsavia.ads;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer  implements View.OnTouchListener {
	final AdView adView;

	TouchConsumer(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
