/*
 * Negative-button handler for the bookmark name dialog opened by RenameDialogListener; it only
 * cancels that dialog, so nothing is saved.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
    final RenameDialogListener outer;
            
    CancelListener(final RenameDialogListener outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.cancel();
    }
}
