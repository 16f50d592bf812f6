package com.dorridex.way.Eghra_Free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class EditBookmarkListener implements DialogInterface.OnClickListener
{
    private final AlertDialog.Builder alertDialog1;
    private final int rowId;
    private final String bookmarkName;
    private final EditText txtFileName;
    final BookmarkDialogListener outer;
            
    EditBookmarkListener(final BookmarkDialogListener outer, final EditText txtFileName, final String bookmarkName, final AlertDialog.Builder alertDialog1, final int rowId) {
        this.outer = outer;
        this.txtFileName = txtFileName;
        this.bookmarkName = bookmarkName;
        this.alertDialog1 = alertDialog1;
        this.rowId = rowId;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Prefills the current name. Ok renames and Delete removes the row, both keyed by the same
        // rowId in tab_book_marks1. The builder is reused, and its buttons are replaced each time.
        this.txtFileName.setText(this.bookmarkName);
        this.alertDialog1.setView(this.txtFileName);
        this.alertDialog1.setPositiveButton("Ok", new UpdateBookmarkListener(this, this.txtFileName, this.rowId));
        this.alertDialog1.setNegativeButton("Delete", new DeleteBookmarkListener(this, this.rowId));
        this.alertDialog1.show();
    }
}
