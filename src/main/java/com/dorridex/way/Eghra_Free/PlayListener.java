/*
 * Play button handler from the playlist prompt. It passes the stored reciter list string to
 * Main.playQariList, reaching Main through the PlayOrEditListener that created it.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

final class PlayListener implements DialogInterface.OnClickListener
{
    private final String qariList;
    final PlayOrEditListener outer;
            
    PlayListener(final PlayOrEditListener outer, final String qariList) {
        this.outer = outer;
        this.qariList = qariList;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.outer.main.playQariList(this.qariList);
    }
}
