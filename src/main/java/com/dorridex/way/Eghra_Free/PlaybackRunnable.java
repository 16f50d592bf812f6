/*
 * A tick that a Handler can post; it forwards to Page.playbackTick for its page.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Playback tick.
 */
final class PlaybackRunnable implements Runnable {
    final Page page;

    PlaybackRunnable(final Page page) {
        this.page = page;
    }

    @Override
    public final void run() {
        Page.playbackTick(this.page);
    }
}
