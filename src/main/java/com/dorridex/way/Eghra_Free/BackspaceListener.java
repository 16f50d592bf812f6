/*
 * Click handler bound to a text view whose contents are a list of entries, each ending in ';';
 * each click drops the final entry.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;
import android.widget.TextView;

final class BackspaceListener implements View.OnClickListener
{
    private final TextView entryText;
    final Main main;
            
    BackspaceListener(final Main main, final TextView entryText) {
        this.main = main;
        this.entryText = entryText;
    }
    
    // Removes the last ';'-separated entry from the text
    @Override
    public final void onClick(final View view) {
        final String entries = this.entryText.getText().toString();
        int n;
        // Starting at length - 2 skips the final ';' itself. For "a;b;c;" the scan starts at index
        // 4 and stops at the ';' at index 3, which keeps "a;b;". A ';' at index 0 is never
        // reached, so empty text, a single entry and a single character all end with n <= 0.
        for (n = entries.length() - 2; n > 0 && entries.charAt(n) != ';'; --n) {}
        if (n <= 0) {
            this.entryText.setText("");
        }
        else {
            this.entryText.setText(entries.substring(0, n + 1));
        }
    }
}
