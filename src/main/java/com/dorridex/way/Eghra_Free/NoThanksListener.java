/*
 * Handles the rating prompt's refusal. It stores the dontshowagain flag through the editor it was
 * given, then dismisses the dialog.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Records that the prompt is not to show again, then closes it.
 */
final class NoThanksListener implements View.OnClickListener {
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    NoThanksListener(final SharedPreferences.Editor editor, final Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.editor.putBoolean("dontshowagain", true);
        // commit writes synchronously, so the flag is saved before the dialog goes away.
        this.editor.commit();
        this.dialog.dismiss();
    }
}
