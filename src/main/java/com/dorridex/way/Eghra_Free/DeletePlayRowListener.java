/*
 * Click handler that deletes one saved playlist row from tab_multi_play by its id and then closes
 * the dialog it sits in.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;

final class DeletePlayRowListener implements View.OnClickListener
{
    private final int rowid;
    private final Dialog dialog;
    final Main main;
            
    DeletePlayRowListener(final Main main, final int rowid, final Dialog dialog) {
        this.main = main;
        this.rowid = rowid;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // The delete runs first, and the dialog closes afterwards even when no row matched the id.
        this.main.db.delete("tab_multi_play", "id=?", new String[] { Long.toString(this.rowid) });
        this.dialog.dismiss();
    }
}
