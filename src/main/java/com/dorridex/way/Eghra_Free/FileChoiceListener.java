/*
 * Confirm handler for a file choice. It ends file-choosing mode and looks the chosen path up among
 * Main's listed files, storing the index of a match. Then it cancels the dialog and redraws the
 * page.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

final class FileChoiceListener implements DialogInterface.OnClickListener {
    private final String filePath;
    final Main main;

    FileChoiceListener(final Main main, final String filePath) {
        this.main = main;
        this.filePath = filePath;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.main.choosingFile = false;
        // Each candidate path is basePath + fileFolders[i] + fileNames[i], compared ignoring case,
        // and the first match wins. If nothing matches, selectedFileIndex keeps the value it had
        // before this click, so the -1 branch runs only if it was already -1.
        for (int i = 0; i < this.main.fileNames.length; ++i) {
            if (this.filePath.equalsIgnoreCase(this.main.basePath + this.main.fileFolders[i] + this.main.fileNames[i])) {
                Main.selectedFileIndex = i;
                break;
            }
        }
        // Not one of the listed files: clear the path it was taken from
        if (Main.selectedFileIndex == -1) {
            // Unlike the lookup above, compareTo is case-sensitive. A match means the path was the
            // current text variant's file, so only textVariant is cleared.
            if (this.filePath.compareTo(this.main.basePath + "txt/" + this.main.textName + "." + this.main.textVariant + ".txt") == 0) {
                this.main.textVariant = "";
            } else {
                this.main.selectedPath = "";
            }
        }
        dialogInterface.cancel();
        this.main.pageView.invalidate();
    }
}
