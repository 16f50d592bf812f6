package com.talsavia.ads;

import android.os.Handler;
import android.view.View;

final class UiVisibilityListener  implements View.OnSystemUiVisibilityChangeListener {
	final AdActivity activity;
	final Handler handler;
	final Runnable runnable;

	UiVisibilityListener(AdActivity activity2, Handler handler2, Runnable runnable2) {
		activity = activity2;
		handler = handler2;
		runnable = runnable2;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		if (visibility == 0) {
			handler.postDelayed(runnable, 2000L);
		}
	}
}
