/*
 * Runs on its own thread, started by PageDownloader. It GETs url and reads the whole body into
 * memory. It then inserts the body, with page and size, as a row of table in the main database,
 * and signals the downloader with the page number. A reply other than 200, or an IOException, ends
 * the run with no row and no message.
 */
package com.dorridex.way.Eghra_Free;

import android.content.ContentValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One page image download. A page the server doesn't have is left out, and the page stays blank.
 */
final class PageFetch implements Runnable {
    private final String url;
    private final String table;
    private final int page;
    private final int size;
    final PageDownloader downloader;

    PageFetch(final PageDownloader downloader, final String url, final String table, final int page, final int size) {
        this.downloader = downloader;
        this.url = url;
        this.table = table;
        this.page = page;
        this.size = size;
    }

    @Override
    public final void run() {
        try {
            final HttpURLConnection connection = (HttpURLConnection)new URL(this.url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream image = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // Stopping at n > 0 is the same as stopping at end of stream: read on an 8192-byte
            // buffer blocks until it has at least one byte, or returns -1.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                image.write(buffer, 0, n);
            }
            in.close();
            final ContentValues values = new ContentValues();
            values.put("page", this.page);
            values.put("size", this.size);
            values.put("img", image.toByteArray());
            // The insert comes before the message, so the row is already there when handleMessage
            // tells the page view.
            this.downloader.main.db.insert(this.table, null, values);
            // The page number travels as the message's what field; it is the only data sent.
            this.downloader.sendEmptyMessage(this.page);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
