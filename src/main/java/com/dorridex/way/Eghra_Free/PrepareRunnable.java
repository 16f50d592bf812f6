/*
 * Lets Page.prepareAgain be posted to a Handler; it holds only the page.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Prepares the player again.
 */
final class PrepareRunnable implements Runnable {
    final Page page;

    PrepareRunnable(final Page page) {
        this.page = page;
    }

    @Override
    public final void run() {
        Page.prepareAgain(this.page);
    }
}
