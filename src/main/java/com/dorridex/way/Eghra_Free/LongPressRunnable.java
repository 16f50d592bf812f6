/*
 * Each time it runs, it calls the static Page.checkLongPress with its page.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Long-press check.
 */
final class LongPressRunnable implements Runnable {
    final Page page;

    LongPressRunnable(final Page page) {
        this.page = page;
    }

    @Override
    public final void run() {
        Page.checkLongPress(this.page);
    }
}
