/*
 * Show button handler from the bookmark prompt. It jumps to the saved sura and verse by calling
 * Main.showVerse through the BookmarkDialogListener that created it.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

final class ShowBookmarkListener implements DialogInterface.OnClickListener
{
    private final int aya;
    private final int sura;
    final BookmarkDialogListener outer;
            
    ShowBookmarkListener(final BookmarkDialogListener outer, final int sura, final int aya) {
        this.outer = outer;
        this.sura = sura;
        this.aya = aya;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.outer.main.showVerse(this.sura, this.aya);
    }
}
