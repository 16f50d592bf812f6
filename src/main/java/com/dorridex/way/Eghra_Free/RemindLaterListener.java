/*
 * Only dismisses the prompt; unlike NoThanksListener, it writes no preference.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the prompt; it shows again at a later start.
 */
final class RemindLaterListener implements View.OnClickListener {
    private final Dialog dialog;

    RemindLaterListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
