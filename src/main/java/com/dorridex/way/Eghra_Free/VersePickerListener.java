/*
 * Tap handler for a sura row in the verse menu. It closes the menu and opens a number-picker
 * dialog for a verse in that sura, with the sura's verse count as the upper bound. Then it passes
 * the sura and the picker to VerseConfirmListener.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

final class VersePickerListener implements View.OnClickListener
{
    private final ListItem item;
    final Main main;

    VersePickerListener(final Main main, final ListItem item) {
        this.main = main;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        // level is 0-based, so level 0 gives sura i = 1, and verseCounts[i - 1] reads that sura's
        // count.
        final int i = 1 + this.item.getLevel();
        this.main.verseMenu.dismiss();
        final Dialog dialog = new Dialog(this.main);
        dialog.setContentView(R.layout.picker);
        dialog.setTitle("Verse");
        final NumberPicker numberPicker = (NumberPicker)dialog.findViewById(R.id.number_picker);
        numberPicker.rangeEnd = this.main.verseCounts[i - 1];
        numberPicker.rangeStart = 0;
        // Suras 1 and 9 start counting at verse 1
        if (i == 9 | i == 1) {
            numberPicker.rangeStart = 1;
        }
        numberPicker.setSpeed(50L);
        // If this sura is the one of the selected line, the picker starts at that line's verse;
        // otherwise it starts at rangeStart, which is 0 or 1.
        if (i == this.main.pageView.pages[this.main.pageView.pageIndex].surah) {
            numberPicker.setCurrent(this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
        }
        else {
            numberPicker.setCurrent(numberPicker.rangeStart);
        }
        ((Button)dialog.findViewById(R.id.picker_ok)).setOnClickListener(new VerseConfirmListener(this, i, numberPicker, dialog));
        dialog.show();
    }
}
