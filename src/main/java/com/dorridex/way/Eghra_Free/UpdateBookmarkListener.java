/*
 * Ok handler for the bookmark edit dialog. It trims the typed text and writes it to the txt column
 * of the tab_book_marks1 row with this id. It reaches the database through EditBookmarkListener
 * and BookmarkDialogListener.
 */
package com.dorridex.way.Eghra_Free;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

final class UpdateBookmarkListener implements DialogInterface.OnClickListener
{
    private final int rowId;
    private final EditText txtFileName;
    final EditBookmarkListener outer;
            
    UpdateBookmarkListener(final EditBookmarkListener outer, final EditText txtFileName, final int rowId) {
        this.outer = outer;
        this.txtFileName = txtFileName;
        this.rowId = rowId;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final String newName = this.txtFileName.getText().toString().trim();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("txt", newName);
        // Only the name column changes, and an id with no matching row updates nothing.
        this.outer.outer.main.db.update("tab_book_marks1", contentValues, "id=?", new String[] { Long.toString(this.rowId) });
    }
}
