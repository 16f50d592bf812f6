/*
 * The Page player's prepared callback, which uses audioPrepared as a one-shot guard.
 */
package com.dorridex.way.Eghra_Free;

import android.media.MediaPlayer;

/**
 * Once the surah's audio is prepared, seeks to the highlighted entry's start; SeekCompleteListener then plays. Only
 * preparePlayer's own prepares, which clear audioPrepared, seek: the recording played from the meter starts at 0.
 */
final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final Page page;

    PlaybackPreparedListener(final Page page) {
        this.page = page;
    }

    @Override
    public final void onPrepared(final MediaPlayer player) {
        // The flag is set before seeking, so any further prepare before preparePlayer clears it
        // does not seek again.
        if (!this.page.audioPrepared) {
            this.page.audioPrepared = true;
            // seekTo takes milliseconds, so startTime is the entry's start in the surah's audio.
            // Its completion reaches SeekCompleteListener.
            player.seekTo(this.page.pages[this.page.pageIndex].startTime);
        }
    }
}
