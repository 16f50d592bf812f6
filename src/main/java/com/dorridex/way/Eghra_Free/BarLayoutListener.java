/*
 * Recomputes after every layout pass where the page area starts below the bar and how tall it is,
 * sharing both values through the page view and Main.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * After each layout, tells the page view where the part of it below the bar starts and how tall it is.
 */
final class BarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Main main;

    BarLayoutListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onGlobalLayout() {
        this.main.pageView.barTop = this.main.bar.getVisibility() == View.VISIBLE ? this.main.bar.getBottom() : 0;
        this.main.barHeight = this.main.pageView.getHeight() - this.main.pageView.barTop;
    }
}
