/*
 * Generic close button: a click dismisses the given dialog and does nothing else.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener
{
    private final Dialog dialog;
    final Main main;
            
    DismissListener(final Main main, final Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
