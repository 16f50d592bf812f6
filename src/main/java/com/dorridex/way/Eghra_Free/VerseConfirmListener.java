/*
 * Ok handler for the verse picker. It shows the picked verse in the chapter fixed when the picker
 * opened, then closes the dialog. The verse number is read from the picker when Ok is clicked.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;

final class VerseConfirmListener implements View.OnClickListener
{
    private final NumberPicker picker;
    private final Dialog dialog;
    private final int chapter;
    final VersePickerListener outer;
            
    VerseConfirmListener(final VersePickerListener outer, final int chapter, final NumberPicker picker, final Dialog dialog) {
        this.outer = outer;
        this.chapter = chapter;
        this.picker = picker;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.outer.main.showVerse(this.chapter, this.picker.current);
        this.dialog.dismiss();
    }
}
