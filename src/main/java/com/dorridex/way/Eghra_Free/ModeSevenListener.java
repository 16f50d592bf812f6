/*
 * Menu handler that calls Main.selectReciter with mode 7 and the fixed arguments 1 and false, then
 * closes the popup.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;

final class ModeSevenListener implements View.OnClickListener
{
    private final MenuPopup popup;
    final Main main;
            
    ModeSevenListener(final Main main, final MenuPopup popup) {
        this.main = main;
        this.popup = popup;
    }
    
    @Override
    public final void onClick(final View view) {
        this.main.selectReciter(7, 1, false);
        this.popup.dismiss();
    }
}
