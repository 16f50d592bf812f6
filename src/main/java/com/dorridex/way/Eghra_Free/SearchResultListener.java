/*
 * Handles a tap on one search-result row. It dismisses the results popup, then has main show the
 * stored sura and aya.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;

final class SearchResultListener implements View.OnClickListener {
    private final MenuPopup popup;
    private final int sura;
    private final int aya;
    final Main main;

    SearchResultListener(final Main main, final MenuPopup popup, final int sura, final int aya) {
        this.main = main;
        this.popup = popup;
        this.sura = sura;
        this.aya = aya;
    }

    @Override
    public final void onClick(final View view) {
        // The popup is closed first, so it is gone before showVerse changes what is shown.
        this.popup.dismiss();
        this.main.showVerse(this.sura, this.aya);
    }
}
