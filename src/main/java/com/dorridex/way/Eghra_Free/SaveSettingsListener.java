/*
 * The settings dialog's button handler. It reads each control from the dialog's view, writes all
 * of them to main.prefs in one edit, then calls main.loadSettings so the new values take effect.
 */
package com.dorridex.way.Eghra_Free;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * Keeps the settings dialog's choices and puts them to use. A repeat count that isn't a number keeps the old one.
 */
final class SaveSettingsListener implements DialogInterface.OnClickListener {
    private final View view;
    final Main main;

    SaveSettingsListener(final Main main, final View view) {
        this.main = main;
        this.view = view;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final RadioGroup theme = (RadioGroup)this.view.findViewById(R.id.settings_theme);
        final RadioGroup edition = (RadioGroup)this.view.findViewById(R.id.settings_edition);
        // Starts from the page view's current count, so an empty or non-numeric field keeps it. A
        // number below 1 becomes 1; for example, "0" gives 1.
        int repeatCount = this.main.pageView.repeatCount;
        try {
            repeatCount = Math.max(1, Integer.parseInt(((EditText)this.view.findViewById(R.id.settings_repeat)).getText().toString()));
        } catch (NumberFormatException ex) {
            // kept
        }
        this.main.prefs.edit()
                .putInt("themeIndex", theme.indexOfChild(theme.findViewById(theme.getCheckedRadioButtonId())))
                .putString("editionPrefix", edition.indexOfChild(edition.findViewById(edition.getCheckedRadioButtonId())) == 0 ? "" : "alt_")
                .putInt("repeatCount", repeatCount)
                .putBoolean("autoAdvance", ((CheckBox)this.view.findViewById(R.id.settings_auto)).isChecked())
                .putFloat("micSensitivity", (((SeekBar)this.view.findViewById(R.id.settings_mic)).getProgress() + 1) / 10.0F)
                .apply();
        // apply saves to disk in the background, but the in-memory prefs already hold the values,
        // so loadSettings can read them right away.
        this.main.loadSettings();
    }
}
