/*
 * The Page player's seek callback. It restores full volume, starts playback and restarts the tick.
 */
package com.dorridex.way.Eghra_Free;

import android.media.MediaPlayer;

/**
 * Starts playing at the sought entry, at full volume again after a muted repeat, and starts the playback tick.
 */
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final Page page;

    SeekCompleteListener(final Page page) {
        this.page = page;
    }

    @Override
    public final void onSeekComplete(final MediaPlayer player) {
        player.setVolume(1.0F, 1.0F);
        player.start();
        // Removing before posting leaves exactly one pending tick, even when a seek lands while
        // one is already queued.
        this.page.playerHandler.removeCallbacks(this.page.playbackRunnable);
        this.page.playerHandler.post(this.page.playbackRunnable);
    }
}
