/*
 * Dims the system bars by putting the activity's decor view in low-profile mode. AdActivity posts
 * it on the main looper.
 */
package com.talsavia.ads;

import android.view.View;

final class HideSystemUiRunnable implements Runnable {
    final AdActivity activity;

    HideSystemUiRunnable(AdActivity adActivity) {
        super();
        this.activity = adActivity;
    }

    @Override
    public final void run() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
}
