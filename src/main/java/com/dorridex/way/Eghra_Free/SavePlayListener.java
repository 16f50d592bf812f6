/*
 * Save button handler for the playlist dialog. It reads the reciter list and name fields, then
 * inserts a new playlist or updates the row with the given id. Afterwards it closes the dialog and
 * starts playing the list.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class SavePlayListener implements View.OnClickListener
{
    private final EditText playListNameText;
    private final Dialog dialog;
    private final int rowid;
    private final TextView qariNameText;
    final Main main;
            
    SavePlayListener(final Main main, final TextView qariNameText, final EditText playListNameText, final int rowid, final Dialog dialog) {
        this.main = main;
        this.qariNameText = qariNameText;
        this.playListNameText = playListNameText;
        this.rowid = rowid;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        final String qariList = this.qariNameText.getText().toString();
        String listName = this.playListNameText.getText().toString();
        // A list text of 2 characters or fewer does nothing: nothing is saved, and the dialog
        // stays open.
        if (qariList.length() > 2) {
            final ContentValues contentValues = new ContentValues();
            // Without a name the list is named after its contents
            if (listName.length() <= 0) {
                listName = qariList;
            }
            // Only the update branch uses contentValues; the insert passes the same two strings to
            // addPlayList.
            contentValues.put("name", listName);
            contentValues.put("lst_qari", qariList);
            // A row id of 0 or less, such as -1, adds a new list; a positive id updates that row
            // in tab_multi_play.
            if (this.rowid <= 0) {
                this.main.addPlayList(listName, qariList);
            }
            else {
                this.main.db.update("tab_multi_play", contentValues, "id=?", new String[] { Long.toString(this.rowid) });
            }
            this.dialog.dismiss();
            // Playback starts after the dialog closes, whether the row was added or updated.
            this.main.playQariList(qariList);
        }
    }
}
