/*
 * Menu handler for jumping to a page. It closes the popup and shows a dialog with no title, built
 * from R.layout.picker, holding a number picker that spans pages 1 to 604 and starts at the
 * current page. Its Ok button passes the picker and dialog to TempoConfirmListener.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

final class TempoPickerListener implements View.OnClickListener
{
    private final MenuPopup popup;
    final Main main;
            
    TempoPickerListener(final Main main, final MenuPopup popup) {
        this.main = main;
        this.popup = popup;
    }
    
    @Override
    public final void onClick(final View view) {
        this.popup.dismiss();
        final Dialog dialog = new Dialog(this.main);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker);
        final NumberPicker numberPicker = (NumberPicker)dialog.findViewById(R.id.number_picker);
        // The range is set before setCurrent, so the starting page is given against the 1 to 604
        // bounds.
        numberPicker.rangeEnd = 604;
        numberPicker.rangeStart = 1;
        numberPicker.setSpeed(50L);
        numberPicker.setCurrent(this.main.pageView.pageNumber);
        ((Button)dialog.findViewById(R.id.picker_ok)).setOnClickListener(new TempoConfirmListener(this, numberPicker, dialog));
        dialog.show();
    }
}
