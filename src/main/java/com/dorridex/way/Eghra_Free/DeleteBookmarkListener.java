/*
 * Dialog button handler that deletes one bookmark row from tab_book_marks1 by its id. It reaches
 * Main's database through EditBookmarkListener and then BookmarkDialogListener.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

final class DeleteBookmarkListener implements DialogInterface.OnClickListener
{
    private final int rowId;
    final EditBookmarkListener outer;
            
    DeleteBookmarkListener(final EditBookmarkListener outer, final int rowId) {
        this.outer = outer;
        this.rowId = rowId;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The int row id is turned into text to fill the id=? placeholder; if no row matches,
        // nothing is deleted.
        this.outer.outer.main.db.delete("tab_book_marks1", "id=?", new String[] { Long.toString(this.rowId) });
    }
}
