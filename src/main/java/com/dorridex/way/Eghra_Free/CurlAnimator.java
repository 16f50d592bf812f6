/*
 * Drives the page curl: each delayed message makes the page run animateCurl once.
 */
package com.dorridex.way.Eghra_Free;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the next step of the page curl after a delay, one step pending at a time.
 */
final class CurlAnimator extends Handler {
    final Page page;

    CurlAnimator(final Page page) {
        this.page = page;
    }

    @Override
    public final void handleMessage(final Message message) {
        this.page.animateCurl();
    }

    /**
     * Removing the pending message first means a new schedule replaces the waiting frame, so
     * frames never stack up.
     */
    final void scheduleFrame(final long delay) {
        this.removeMessages(0);
        this.sendMessageDelayed(this.obtainMessage(0), delay);
    }
}
