/*
 * Fetches one file over HTTP on a worker thread and writes it to download.fw in Main's
 * downloadPath. It shares progress and total with Main, and wakes Main's DownloadHandler after
 * each chunk and once more at the end, success or failure.
 */
package com.dorridex.way.Eghra_Free;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into main.downloadPath + "download.fw" on its own thread, telling DownloadHandler the progress. The
 * progress reaches total only once the file is whole; a failure sets it to -300.
 */
final class FileDownload implements Runnable {
    private final String url;
    final Main main;

    FileDownload(final Main main, final String url) {
        this.main = main;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            final HttpURLConnection connection = (HttpURLConnection)new URL(this.url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length.
            this.main.total = connection.getContentLength();
            this.main.progressBar.setMax(this.main.total);
            final InputStream in = connection.getInputStream();
            final FileOutputStream out = new FileOutputStream(this.main.downloadPath + "download.fw");
            final byte[] buffer = new byte[8192];
            int done = 0;
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                done += n;
                // Intermediate reports stay below total, so only the final send can report a whole
                // file; with a length of -1, no intermediate report is sent at all.
                if (done < this.main.total) {
                    this.main.progress = done;
                    this.send();
                }
            }
            out.close();
            in.close();
            // total is reset to the bytes actually read, so progress equals total at the end even
            // when the server gave no length.
            this.main.total = done;
            this.main.progress = done;
        } catch (IOException ex) {
            // Any failure, a non-200 status included, leaves progress at -300 before the final
            // send.
            this.main.progress = -300;
        }
        this.send();
    }

    // One message pending at most: DownloadHandler reads the latest progress.
    private void send() {
        this.main.downloadHandler.removeMessages(0);
        this.main.downloadHandler.sendEmptyMessage(0);
    }
}
