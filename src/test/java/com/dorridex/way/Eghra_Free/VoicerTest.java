/*
 * Tests recording after a recitation, with autoAdvance set. When an ayah's audio ends, Main starts
 * Voicer for a result; Voicer records the shadowed microphone into user.wav and returns a level,
 * and that level decides whether Main moves on or plays the ayah again. Robolectric only records a
 * started activity, so reciteAndRecord runs the round trip by hand. It builds Voicer from Main's
 * intent, feeds it fixed samples, clicks its panel, and hands the result back to Main. runMeter
 * then lets the meter finish before the next playback is checked.
 */
package com.dorridex.way.Eghra_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recording after the repeats: Voicer, the level meter, moving on or repeating, and playing the recording back. */
public class VoicerTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Committed before Host.start so that Main sees autoAdvance when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("autoAdvance", true).commit();
        this.main = Host.start(this.server);
        // 60000 ms keeps the surah file playing past the first ayah, and user.wav gets 1000 ms so
        // that playing it back has a length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this.main, Uri.parse(this.main.dataPath + "husary/1.mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this.main.dataPath + "user.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Recites the highlighted ayah to its end, records the reader in the Voicer that Main starts, with the microphone
     * giving 8192 samples of that amplitude (the host's part), and hands Voicer's result back to Main. Gives the level.
     */
    private int reciteAndRecord(short amplitude) throws Exception {
        Host.tapEntry(this.main, this.main.pageView.pageIndex);
        Host.waitFor(() -> this.main.pageView.player.isPlaying());
        Host.idleFor(1900);
        // This request's intent is passed back to receiveResult later, so that Main can match
        // Voicer's result to the request it made.
        Intent started = shadowOf(this.main).getNextStartedActivityForResult().intent;
        assertEquals(Voicer.class.getName(), started.getComponent().getClassName());
        assertEquals(this.main.dataPath, started.getStringExtra("sd_path"));
        // An array, so that the anonymous source can count its calls in a variable it cannot
        // reassign.
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean isBlocking) {
                // Calls 0 to 7 fill the buffer and later calls return 0. The count passes 8 only
                // after Voicer has read beyond the data, which is what the waitFor below relies
                // on.
                if (reads[0]++ >= 8) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Alternating +amplitude and -amplitude gives samples whose magnitude always
                    // equals amplitude.
                    samples[offset + i] = (short)(i % 2 == 0 ? amplitude : -amplitude);
                }
                return size;
            }
        });
        Voicer voicer = Robolectric.buildActivity(Voicer.class, started).setup().get();
        // The small square that Voicer sets, a fifth of the 720-pixel display wide, a quarter of the height below the
        // middle.
        View window = voicer.getWindow().getDecorView();
        // 720 / 5 = 144 for both sides, and y 320 is a quarter of a 1280-pixel height.
        assertEquals("144 x 144, y 320", window.getWidth() + " x " + window.getHeight() + ", y " + voicer.getWindow().getAttributes().y);
        Host.waitFor(() -> reads[0] > 8);
        voicer.state.panel.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(voicer).getResultCode());
        RandomAccessFile wav = new RandomAccessFile(this.main.dataPath + "user.wav", "r");
        // 44 header bytes plus 8 reads × 1024 samples × 2 bytes = 16428, so each read carried 1024
        // samples; the first four bytes are compared with the expected header tag.
        assertEquals(44 + 8 * 1024 * 2, wav.length());
        assertEquals(0x52494646, wav.readInt());
        wav.close();
        Intent result = shadowOf(voicer).getResultIntent();
        shadowOf(this.main).receiveResult(started, Activity.RESULT_OK, result);
        // The level falls back to -1 if the extra is missing. Amplitude 26000 gives 79 and
        // amplitude 6000 gives 18.
        return result.getIntExtra("level", -1);
    }

    /** Lets the meter rise to the level; it moves a step at most every 20 ms. */
    private void runMeter() throws Exception {
        Host.frame(this.main);
        // Each round sleeps 21 ms of real time, just over the 20 ms step, then idles the looper so
        // the due step runs. The loop ends once meterFrame turns negative, and 400 rounds cap it
        // at about 8.4 s of sleep.
        for (int i = 0; i < 400 && this.main.pageView.meterFrame >= 0; i++) {
            Thread.sleep(21);
            Host.idleFor(10);
        }
        Host.idleFor(300);
    }

    @Test
    public void aLoudRecordingMovesOnToTheNextAyah() throws Exception {
        // A level of 79 leads, once the meter has run, to playback of the next entry.
        assertEquals(79, this.reciteAndRecord((short)26000));
        assertEquals(79, this.main.pageView.meterLevel);
        this.runMeter();
        Host.waitFor(() -> this.main.pageView.player.isPlaying());
        assertEquals(1, this.main.pageView.pageIndex);
    }

    @Test
    public void aQuietRecordingPlaysTheSameAyahAgain() throws Exception {
        // A level of 18 leads to the same entry, index 0, playing again.
        assertEquals(18, this.reciteAndRecord((short)6000));
        this.runMeter();
        Host.waitFor(() -> this.main.pageView.player.isPlaying());
        assertEquals(0, this.main.pageView.pageIndex);
    }

    @Test
    public void aTapOnTheMeterPlaysTheRecordingBack() throws Exception {
        // Ayah 2, which starts at 2000 ms in the recitation.
        Host.tapEntry(this.main, 1);
        // reciteAndRecord taps pageIndex, which is now 1, so ayah 2 is the one recited and
        // recorded.
        this.reciteAndRecord((short)6000);
        // After this frame meterFrame is not negative, so the meter is up when the tap arrives.
        Host.frame(this.main);
        assertTrue(this.main.pageView.meterFrame >= 0);
        float y = this.main.pageView.getHeight() / 2.0F;
        // A down and an up at x 10, halfway down the view, make a tap on the meter.
        Host.touch(this.main.pageView, MotionEvent.ACTION_DOWN, 10, y);
        Host.touch(this.main.pageView, MotionEvent.ACTION_UP, 10, y);
        Host.idleFor(10);
        // From the recording's start, whatever the ayah's time in the recitation.
        assertEquals(10, this.main.pageView.player.getCurrentPosition());
        assertTrue(this.main.pageView.player.isPlaying());
        assertEquals(-20, this.main.pageView.currentAudioId);
    }
}
