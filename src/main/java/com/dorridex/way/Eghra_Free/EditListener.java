/*
 * Edit button handler from the playlist prompt. It reopens Main's playlist dialog filled with the
 * list's name, its reciter list string and its row id. With a positive id, SavePlayListener
 * updates that row instead of adding one.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

final class EditListener implements DialogInterface.OnClickListener
{
    private final int rowId;
    private final String playListName;
    private final String qariList;
    final PlayOrEditListener outer;
            
    EditListener(final PlayOrEditListener outer, final String playListName, final String qariList, final int rowId) {
        this.outer = outer;
        this.playListName = playListName;
        this.qariList = qariList;
        this.rowId = rowId;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.outer.main.showPlayListDialog(this.playListName, this.qariList, this.rowId);
    }
}
