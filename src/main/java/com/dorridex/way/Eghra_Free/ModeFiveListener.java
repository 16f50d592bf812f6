/*
 * Menu handler that calls Main.selectReciter with mode 5 and the fixed arguments 1 and false, then
 * closes the popup.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;

final class ModeFiveListener implements View.OnClickListener
{
    private final MenuPopup popup;
    final Main main;
            
    ModeFiveListener(final Main main, final MenuPopup popup) {
        this.main = main;
        this.popup = popup;
    }
    
    @Override
    public final void onClick(final View view) {
        this.main.selectReciter(5, 1, false);
        this.popup.dismiss();
    }
}
