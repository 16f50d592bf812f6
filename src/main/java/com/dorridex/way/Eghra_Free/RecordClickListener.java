/*
 * Handles a tap on Voicer's record panel. It stops the RecordingSession and finishes the activity
 * with the session's level.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Activity;
import android.view.View;

/**
 * A tap on the panel ends the recording and returns its level to Main as the extra "level".
 */
final class RecordClickListener implements View.OnClickListener {
    final Voicer voicer;

    RecordClickListener(final Voicer voicer) {
        this.voicer = voicer;
    }

    @Override
    public final void onClick(final View view) {
        try {
            this.voicer.state.stop();
        } catch (InterruptedException ex) {
            // If the wait for the recording thread is interrupted, the activity stays open and no
            // result is set.
            return;
        }
        // stop has already joined the recording thread, so level holds its final value here.
        this.voicer.setResult(Activity.RESULT_OK, this.voicer.getIntent().putExtra("level", this.voicer.state.level));
        this.voicer.finish();
    }
}
