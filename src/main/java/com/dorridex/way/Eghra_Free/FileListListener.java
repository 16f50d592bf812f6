/*
 * Handles a tap in the data file dialog: the chosen path goes to a FileChoiceListener first, and
 * the file is put to use only when that leaves selectedFileIndex at 0 or more.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

/**
 * The file dialog's entries: the picked entry goes through its FileChoiceListener, then is put to use.
 */
final class FileListListener implements DialogInterface.OnClickListener {
    private final String[] filePaths;
    final Main main;

    FileListListener(final Main main, final String[] filePaths) {
        this.main = main;
        this.filePaths = filePaths;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        new FileChoiceListener(this.main, this.filePaths[n]).onClick(dialogInterface, n);
        // openFileDialog resets the index to -1, so nothing is used unless the choice listener set
        // it.
        if (Main.selectedFileIndex >= 0) {
            this.main.useDataFile(Main.selectedFileIndex);
        }
    }
}
