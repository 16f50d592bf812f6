/*
 * When the system UI becomes visible again, schedules the given runnable on the handler two
 * seconds later.
 */
package com.talsavia.ads;

import android.os.Handler;
import android.view.View;

final class UiVisibilityListener  implements View.OnSystemUiVisibilityChangeListener {
	final AdActivity activity;
	final Handler handler;
	final Runnable runnable;

	UiVisibilityListener(AdActivity activity, Handler handler, Runnable runnable) {
		this.activity = activity;
		this.handler = handler;
		this.runnable = runnable;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		// Only the fully visible value triggers the runnable. Any other combination of flags is
		// ignored.
		if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
			handler.postDelayed(runnable, 2000L);
		}
	}
}
