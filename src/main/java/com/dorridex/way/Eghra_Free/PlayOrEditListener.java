/*
 * Tap handler for one saved playlist row. It closes the popup and shows a prompt, headed by the
 * list's name, that offers play or Edit. The list string goes to PlayListener, while the name,
 * list and row id go to EditListener so the playlist dialog can be reopened for that row.
 */
package com.dorridex.way.Eghra_Free;

import android.app.AlertDialog;
import android.view.View;

final class PlayOrEditListener implements View.OnClickListener
{
    private final int rowId;
    private final String playListName;
    private final String qariList;
    private final MenuPopup popup;
    private final AlertDialog.Builder alertDialog;
    final Main main;
            
    PlayOrEditListener(final Main main, final MenuPopup popup, final AlertDialog.Builder alertDialog, final String playListName, final String qariList, final int rowId) {
        this.main = main;
        this.popup = popup;
        this.alertDialog = alertDialog;
        this.playListName = playListName;
        this.qariList = qariList;
        this.rowId = rowId;
    }
    
    @Override
    public final void onClick(final View view) {
        this.popup.dismiss();
        // With setCancelable(false) the back key does not close the prompt; only its two buttons
        // do.
        this.alertDialog.setMessage(this.playListName).setCancelable(false).setPositiveButton("play", new PlayListener(this, this.qariList)).setNegativeButton("Edit", new EditListener(this, this.playListName, this.qariList, this.rowId));
        this.alertDialog.create().show();
    }
}
