/*
 * Handles a tap on a saved bookmark. It closes the menu popup, then uses the AlertDialog.Builder
 * it was given to ask whether to show or edit that bookmark. The sura and aya go to the Show
 * handler. The name, row id, text field and second builder go to the Edit handler, which opens its
 * own dialog.
 */
package com.dorridex.way.Eghra_Free;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class BookmarkDialogListener implements View.OnClickListener{
    private final String bookmarkName;
    private final int sura;
    private final int aya;
    private final EditText txtFileName;
    private final int rowId;
    private final AlertDialog.Builder editDialog;
    private final MenuPopup popup;
    private final AlertDialog.Builder alertDialog;
    final Main main;


    BookmarkDialogListener(final Main main, final MenuPopup popup, final AlertDialog.Builder alertDialog, final String bookmarkName, final int sura, final int aya, final EditText txtFileName, final AlertDialog.Builder editDialog, final int rowId) {
        this.main = main;
        this.popup = popup;
        this.alertDialog = alertDialog;
        this.bookmarkName = bookmarkName;
        this.sura = sura;
        this.aya = aya;
        this.txtFileName = txtFileName;
        this.editDialog = editDialog;
        this.rowId = rowId;
    }

    @Override
    public final void onClick(final View view) {
        this.popup.dismiss();
        // setCancelable(false) leaves the two buttons as the only way to close the prompt. Calling
        // these setters again on the builder replaces any message and buttons set on it before.
        this.alertDialog.setMessage(this.bookmarkName).setCancelable(false).setPositiveButton("Show", new ShowBookmarkListener(this, this.sura, this.aya)).setNegativeButton("Edit", new EditBookmarkListener(this, this.txtFileName, this.bookmarkName, this.editDialog, this.rowId));
        this.alertDialog.create().show();
    }
}
