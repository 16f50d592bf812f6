/*
 * Ok handler for the page picker: it goes to the picked page at line index 0, then closes the
 * picker dialog.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;

final class TempoConfirmListener implements View.OnClickListener
{
    private final NumberPicker picker;
    private final Dialog dialog;
    final TempoPickerListener outer;
            
    TempoConfirmListener(final TempoPickerListener outer, final NumberPicker picker, final Dialog dialog) {
        this.outer = outer;
        this.picker = picker;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // picker.current is read when Ok is clicked, so it holds the last value set in the picker.
        this.outer.main.pageView.goToPage(this.picker.current, 0);
        this.dialog.dismiss();
    }
}
