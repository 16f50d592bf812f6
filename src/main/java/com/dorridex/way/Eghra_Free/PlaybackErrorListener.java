/*
 * An error callback tied to one Page; it cancels the page's pending playback tick before resetting
 * the player.
 */
package com.dorridex.way.Eghra_Free;

import android.media.MediaPlayer;

/**
 * A player error stops the tick and resets the player, so the next play prepares it again.
 */
final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final Page page;

    PlaybackErrorListener(final Page page) {
        this.page = page;
    }

    @Override
    public final boolean onError(final MediaPlayer player, final int what, final int extra) {
        this.page.playerHandler.removeCallbacks(this.page.playbackRunnable);
        player.reset();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
