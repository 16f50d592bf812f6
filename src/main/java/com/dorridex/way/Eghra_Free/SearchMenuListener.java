/*
 * Menu handler that opens Main's search and then closes the popup; the search call runs first.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;

final class SearchMenuListener implements View.OnClickListener
{
    private final MenuPopup popup;
    final Main main;
           
    SearchMenuListener(final Main main, final MenuPopup popup) {
        this.main = main;
        this.popup = popup;
    }
    
    @Override
    public final void onClick(final View view) {
        this.main.openSearch();
        this.popup.dismiss();
    }
}
