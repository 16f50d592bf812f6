/*
 * Edit button handler from the bookmark prompt. It fills the text field with the current bookmark
 * name and shows a second dialog: Ok renames the row and Delete removes it. Both child handlers
 * get the same row id, and their outer link lets them reach Main's database.
 */
package com.dorridex.way.Eghra_Free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class EditBookmarkListener implements DialogInterface.OnClickListener
{
    private final AlertDialog.Builder editDialog;
    private final int rowId;
    private final String bookmarkName;
    private final EditText txtFileName;
    final BookmarkDialogListener outer;
            
    EditBookmarkListener(final BookmarkDialogListener outer, final EditText txtFileName, final String bookmarkName, final AlertDialog.Builder editDialog, final int rowId) {
        this.outer = outer;
        this.txtFileName = txtFileName;
        this.bookmarkName = bookmarkName;
        this.editDialog = editDialog;
        this.rowId = rowId;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The name is filled in before the field is attached and the dialog shown, so the dialog
        // opens with the old name ready to edit.
        this.txtFileName.setText(this.bookmarkName);
        this.editDialog.setView(this.txtFileName);
        this.editDialog.setPositiveButton("Ok", new UpdateBookmarkListener(this, this.txtFileName, this.rowId));
        this.editDialog.setNegativeButton("Delete", new DeleteBookmarkListener(this, this.rowId));
        this.editDialog.show();
    }
}
