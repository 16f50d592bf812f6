/*
 * Menu handler that opens Main's settings and then closes the popup; the settings call runs first.
 */
package com.dorridex.way.Eghra_Free;

import android.view.View;

final class SettingsMenuListener implements View.OnClickListener
{
    private final MenuPopup popup;
    final Main main;
            
    SettingsMenuListener(final Main main, final MenuPopup popup) {
        this.main = main;
        this.popup = popup;
    }
    
    @Override
    public final void onClick(final View view) {
        this.main.openSettings();
        this.popup.dismiss();
    }
}
