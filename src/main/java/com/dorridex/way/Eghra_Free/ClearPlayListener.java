/*
 * Menu handler that closes the popup and opens the playlist dialog blank, with an empty name and
 * list and a row id of -1.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;

final class ClearPlayListener implements View.OnClickListener {
    private final MenuPopup popup;
    final Main main;

    ClearPlayListener(final Main main, final MenuPopup popup) {
        this.main = main;
        this.popup = popup;
    }

    @Override
    public final void onClick(final View view) {
        this.popup.dismiss();
        this.main.showPlayListDialog("", "", -1);
    }
}
