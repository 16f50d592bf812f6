/*
 * A MediaPlayer completion callback. It checks the Page's animating flag, then compares the
 * current entry's surah with currentAudioId to decide what follows the end of a track.
 */
package com.dorridex.way.Eghra_Free;

import android.media.MediaPlayer;

/**
 * At the end of a surah's audio the tick has already moved to the next surah's entry: its audio is loaded and played.
 * When the audio ends with its page, the page is still curling with its old entries: the tick, with nothing left to
 * time, is dropped, and the next page's audio is prepared once that page is drawn.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final Page page;

    PlaybackCompletionListener(final Page page) {
        this.page = page;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        // During a curl the prepare is left to whatever later reads pendingPrepare.
        if (this.page.animating) {
            this.page.playerHandler.removeCallbacks(this.page.playbackRunnable);
            this.page.pendingPrepare = true;
        } else if (this.page.pages[this.page.pageIndex].surah != this.page.currentAudioId) {
            this.page.preparePlayer();
        }
    }
}
