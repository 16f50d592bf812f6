/*
 * Posted to run one more frame of the page's level meter through animateFrame.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Next frame of the level meter.
 */
final class FrameRunnable implements Runnable {
    final Page page;

    FrameRunnable(final Page page) {
        this.page = page;
    }

    @Override
    public final void run() {
        this.page.animateFrame();
    }
}
