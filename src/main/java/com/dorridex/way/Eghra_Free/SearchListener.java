/*
 * The search dialog's button handler. It hands the query to main.search with surrounding
 * whitespace trimmed; an empty field is passed on as an empty string.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;
import android.widget.EditText;

final class SearchListener implements DialogInterface.OnClickListener {
    private final EditText query;
    final Main main;

    SearchListener(final Main main, final EditText query) {
        this.main = main;
        this.query = query;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.main.search(this.query.getText().toString().trim());
    }
}
