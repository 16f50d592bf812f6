/*
 * A button in the reciter list editor: each tap appends its reciter name and a ';' to the shown
 * text, so taps in a row build the list that playQariList later splits.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;
import android.widget.TextView;

/**
 * Adds a reciter to the end of the ';'-separated list being edited.
 */
final class AddQariListener implements View.OnClickListener {
    private final TextView qariNameText;
    private final String reciter;
    final Main main;

    AddQariListener(final Main main, final TextView qariNameText, final String reciter) {
        this.main = main;
        this.qariNameText = qariNameText;
        this.reciter = reciter;
    }

    @Override
    public final void onClick(final View view) {
        this.qariNameText.append(this.reciter + ";");
    }
}
