/*
 * Ok handler for the new-bookmark dialog. It trims the typed name and saves a bookmark for the
 * sura and verse of the selected line.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameConfirmListener implements DialogInterface.OnClickListener
{
    private final EditText txtFileName;
    final RenameDialogListener outer;
            
    RenameConfirmListener(final RenameDialogListener outer, final EditText txtFileName) {
        this.outer = outer;
        this.txtFileName = txtFileName;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final String newName = this.txtFileName.getText().toString().trim();
        // The position is read from pages[pageIndex] when Ok is tapped, not when the dialog
        // opened, so pageIndex must still point into pages. An empty trimmed name is passed on as
        // it is.
        this.outer.main.addBookmark(newName, this.outer.main.pageView.pages[this.outer.main.pageView.pageIndex].surah, this.outer.main.pageView.pages[this.outer.main.pageView.pageIndex].ayah);
    }
}
