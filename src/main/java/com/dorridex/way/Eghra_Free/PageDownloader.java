/*
 * A Handler that starts one PageFetch thread for each requested page and receives each finished
 * page back. PageFetch sends an empty message whose what field is the page number, and
 * handleMessage passes that number to the page view.
 */
package com.dorridex.way.Eghra_Free;

import android.os.Handler;
import android.os.Message;

/**
 * Fetches page images from the content server, each on its own thread (PageFetch). A fetched image is stored in its
 * table, and the page view is told here, on the main thread, that the page can be drawn.
 */
public final class PageDownloader extends Handler {
    final Main main;

    /**
     * A Handler made with no Looper binds to the thread that constructs it, so it must be built on
     * the main thread for handleMessage to run there.
     */
    PageDownloader(final Main main) {
        this.main = main;
    }

    /**
     * Fetches url into table as the image of page at size; kind 1 is a page image, the only kind there is.
     */
    public final void download(final String url, final String path, final String table, final int page, final int size, final int kind) {
        new Thread(new PageFetch(this, url, table, page, size)).start();
    }

    @Override
    public final void handleMessage(final Message message) {
        this.main.pageView.onPageBitmapReady(message.what);
    }
}
