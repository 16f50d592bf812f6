/*
 * Tests recitation: downloading an ayah's file, moving the highlight in step with the audio,
 * repeat counts, choosing a reciter, and playlists. start commits repeatCount to the 'settings'
 * preferences before Main is created, then registers with ShadowMediaPlayer the durations of the
 * files Main will play from dataPath. Time moves only through Host.idleFor. The per-entry end
 * times (2000 ms an ayah plus 300 ms per reciter index) decide which entry each check sees.
 */
package com.dorridex.way.Eghra_Free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class RecitationTest extends AppTest {

    private void start(int repeatCount) {
        // This must be committed before Host.start, since Main is created inside it and reads the
        // count then.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("repeatCount", repeatCount).commit();
        this.main = Host.start(this.server);
        // The host's part: the audio files' lengths, as the device's decoder would tell them. Al-Fatiha's files end
        // where its last ayah ends, with page 1: 7 ayahs of 2000 ms, plus 300 ms each for abdulbasit.
        String[] files = {"husary/1.mp3", "abdulbasit/1.mp3", "husary/2.mp3", "abdulbasit/2.mp3"};
        // 14000 is 7 ayahs × 2000 ms for the first reciter in the list, and 16100 is 7 × 2300 for
        // the second; both surah 2 files get a flat 60000 ms.
        int[] lengths = {14000, 16100, 60000, 60000};
        for (int i = 0; i < files.length; i++) {
            // The data source has to match the URI Main gives its player (dataPath plus the
            // relative file), or the shadow player has no duration for it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this.main, Uri.parse(this.main.dataPath + files[i])), new ShadowMediaPlayer.MediaInfo(lengths[i], 0));
        }
    }

    private void waitForPlaying(int reciter, int entry) throws InterruptedException {
        // Both indices are checked because a playlist changes the reciter while staying on the
        // same entry.
        Host.waitFor(() -> this.main.pageView.player.isPlaying() && this.main.pageView.reciterIndex == reciter && this.main.pageView.pageIndex == entry);
    }

    @Test
    public void theHighlightedAyahIsDownloadedThenRecitedAlongTheText() throws Exception {
        this.start(1);
        Host.tapEntry(this.main, 0);
        this.waitForPlaying(0, 0);
        // Dialog 10 showed the download and is gone.
        assertEquals("Downloading 1.mp3", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertNull(shadowOf(this.main).getDialogById(10));
        // For reciter 0, entry 0 ends at 2000 ms, and idling that long moves the highlight to
        // entry 1.
        Host.idleFor(this.main.pageView.pages[0].endTime);
        assertEquals(1, this.main.pageView.pageIndex);
        // Al-Fatiha's audio ends with page 1 while the page turns; once page 2 is drawn, surah 2 is fetched and recited.
        Host.idleFor(this.main.pageView.pages[6].endTime);
        Host.frame(this.main);
        Host.waitFor(() -> this.main.pageView.player.isPlaying() && this.main.pageView.currentAudioId == 2);
        assertEquals(2, this.main.pageView.pageNumber);
        assertEquals(0, this.main.pageView.pageIndex);
    }

    @Test
    public void eachAyahPlaysRepeatCountTimes() throws Exception {
        this.start(2);
        Host.tapEntry(this.main, 0);
        this.waitForPlaying(0, 0);
        // With repeatCount 2, ayah 1 is still on its first pass at 1900 ms, so the index is 0.
        // 2300 ms later, 4200 ms in all, the second pass has ended at 4000 ms and entry 1 is
        // highlighted.
        Host.idleFor(1900);
        assertEquals(0, this.main.pageView.pageIndex);
        Host.idleFor(2300);
        assertEquals(1, this.main.pageView.pageIndex);
    }

    @Test
    public void aChosenReciterIsKeptAndAMissingFileSaysConnectionProblem() throws Exception {
        this.start(1);
        Host.tap(this.main.bar, "Qari");
        // Choosing this reciter sets reciterIndex to 7, reloads the entry timings for it, and
        // saves the index under 'reciterIndex'.
        Host.tap(Host.dialog(), "kabiri");
        assertEquals(7, this.main.pageView.reciterIndex);
        // Each reciter has its own timings: 2000 ms an ayah plus 300 ms for each reciter before.
        assertEquals(2000 + 7 * 300, this.main.pageView.pages[0].endTime);
        assertEquals(7, this.main.prefs.getInt("reciterIndex", 0));
        Host.tapEntry(this.main, 0);
        // No media info was registered for this reciter's file. The toast is the signal, and
        // afterwards neither the download dialog nor the player is active.
        Host.waitFor(() -> "Connection problem".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(this.main).getDialogById(10));
        assertFalse(this.main.pageView.player.isPlaying());
    }

    @Test
    public void aPlayListIsMadeRecitedInTurnAndDeleted() throws Exception {
        this.start(1);
        Host.tap(this.main.bar, "List");
        Host.tap(Host.dialog(), "New list");
        Host.tap(Host.dialog(), "husary");
        Host.tap(Host.dialog(), "abdulbasit");
        Host.tap(Host.dialog(), "ghamidi");
        Host.tap(Host.dialog(), "Back");
        ((EditText)Host.dialog().findViewById(R.id.play_list_name)).setText("Pair");
        // Saving both sets the page view's playlist and starts playback: waitForPlaying follows
        // with no tap on an entry.
        Host.tap(Host.dialog(), "Save");
        assertArrayEquals(new int[] {0, 1}, this.main.pageView.playlist);
        // Each ayah is recited by each reciter of the list in turn.
        this.waitForPlaying(0, 0);
        // At 1900 ms the first reciter has not yet reached entry 0's 2000 ms end; the second
        // reciter's entry 0 lasts 2300 ms. Once both have finished, playback returns to reciter 0
        // on entry 1.
        Host.idleFor(1900);
        this.waitForPlaying(1, 0);
        Host.idleFor(2200);
        this.waitForPlaying(0, 1);

        Host.tap(this.main.bar, "List");
        Host.tap(Host.dialog(), "Pair");
        Host.tap(Host.dialog(), "Edit");
        Host.tap(Host.dialog(), "Delete");
        // Deleting through Edit removes the saved list's row, leaving tab_multi_play empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(this.main.db, "tab_multi_play"));
    }
}
