/*
 * Handles the rating prompt's rate button. It opens the store and then dismisses the dialog.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the store, then closes the prompt.
 */
final class RateButtonListener implements View.OnClickListener {
    private final Context context;
    private final Dialog dialog;

    RateButtonListener(final Context context, final Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The market: scheme opens the store listing for RateDialog.APP_PNAME. If no app handles
        // it, startActivity throws before dismiss is reached.
        this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RateDialog.APP_PNAME)));
        this.dialog.dismiss();
    }
}
