/*
 * Handler that turns download progress kept in the shared Main object into UI updates on each
 * message. A progress value of -300 clears the status, removes dialog 10 and shows a connection
 * error. When progress equals total, the temporary file is renamed and the finish runnable is
 * posted.
 */
package com.dorridex.way.Eghra_Free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class DownloadHandler extends Handler {
    final Main main;

    DownloadHandler(Main main) {
        super();
        this.main = main;
    }

    @Override
    public final void handleMessage(Message message) {
        if (main.progress == -300) {
            main.statusText = "";
            main.removeDialog(10);
            Toast.makeText(main.getApplicationContext(), "Connection problem", Toast.LENGTH_SHORT).show();
            return;
        }
        main.progressBar.setProgress(main.progress);
        if (main.progress == main.total) {
            // Index 5000 renames to targetFile. Any other index builds the name from the matching
            // entries of fileNames and fileExtensions.
            new File(main.downloadPath + "download.fw").renameTo(Main.selectedIndex == 5000 ? new File(main.targetFile) : new File(main.downloadPath + main.fileNames[Main.selectedIndex] + main.fileExtensions[Main.selectedIndex]));
            main.statusText = "";
            main.removeDialog(10);
            main.uiHandler.postDelayed(main.finishRunnable, 100L);
        }
    }
}
