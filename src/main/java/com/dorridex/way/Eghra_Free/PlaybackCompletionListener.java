package com.dorridex.way.Eghra_Free;

import android.media.MediaPlayer;

/**
 * At the end of a surah's audio the tick has already moved to the next surah's entry: its audio is loaded and played.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final Page page;

    PlaybackCompletionListener(final Page page) {
        this.page = page;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        if (this.page.pages[this.page.pageIndex].surah != this.page.currentAudioId) {
            this.page.preparePlayer();
        }
    }
}
