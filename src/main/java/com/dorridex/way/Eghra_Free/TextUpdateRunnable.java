/*
 * A wrapper that a Handler can post; it calls Page.showWordMeaning for its page.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Fetches the meaning of the pressed word.
 */
final class TextUpdateRunnable implements Runnable {
    final Page page;

    TextUpdateRunnable(final Page page) {
        this.page = page;
    }

    @Override
    public final void run() {
        Page.showWordMeaning(this.page);
    }
}
