/*
 * Menu handler that starts adding a bookmark. It closes the popup and fills the name field from
 * the selected line. Then it shows a dialog: Ok saves the bookmark through RenameConfirmListener,
 * and Cancel drops it.
 */
package com.dorridex.way.Eghra_Free;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class RenameDialogListener implements View.OnClickListener
{
    private final EditText txtFileName;
    private final AlertDialog.Builder alertDialog;
    private final MenuPopup popup;
    final Main main;
            
    RenameDialogListener(final Main main, final MenuPopup popup, final EditText txtFileName, final AlertDialog.Builder alertDialog) {
        this.main = main;
        this.popup = popup;
        this.txtFileName = txtFileName;
        this.alertDialog = alertDialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.popup.dismiss();
        // Prefills "name/verse" from the selected line. sura is 1-based, so sura 2, aya 255 gives
        // surahNames[1] + "/255". pageIndex must point into pages.
        this.txtFileName.setText(this.main.surahNames[this.main.pageView.pages[this.main.pageView.pageIndex].surah - 1] + "/" + this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
        // The field is filled before it is attached, so the dialog opens with the suggested name
        // already selected for editing.
        this.alertDialog.setView(this.txtFileName);
        this.alertDialog.setPositiveButton("Ok", new RenameConfirmListener(this, this.txtFileName));
        this.alertDialog.setNegativeButton("Cancel", new CancelListener(this));
        this.alertDialog.show();
    }
}
