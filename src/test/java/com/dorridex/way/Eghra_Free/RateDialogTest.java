/*
 * Checks Main's rate prompt under Robolectric: each launch builds a fresh Main, and the test reads
 * the prompt as the latest dialog that ShadowDialog recorded. It makes the prompt due by editing
 * the 'apprater' preferences, then tries each of the three buttons. Reminding later only dismisses
 * the prompt. Rating dismisses it and starts a view intent for the app's store page. Declining
 * dismisses it and stores the never-again flag, so the next launch shows nothing.
 */
package com.dorridex.way.Eghra_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateDialogTest {
    /** Starts Main; gives the rate prompt if it shows. */
    private Dialog launch() {
        // Clearing the recorded dialogs first means a null result proves that this launch showed
        // no dialog, rather than pointing at an older one.
        ShadowDialog.reset();
        Robolectric.buildActivity(Main.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePromptShowsWhenDueAndItsButtonsDoWhatTheySay() {
        // While the first-launch date is still recent, none of these seven launches gives a
        // dialog.
        for (int i = 0; i < 7; i++) {
            assertNull(this.launch());
        }
        // Launched seven times, and now three days and more after the first.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        // The first-launch date is now four days back (4 × 86,400,000 = 345,600,000 ms), and this
        // eighth launch is the first to return a prompt.
        Dialog prompt = this.launch();
        Host.tap(prompt.getWindow().getDecorView(), "Remind me later");
        assertFalse(prompt.isShowing());

        // After 'Remind me later' the very next launch prompts again; the result is used without a
        // null check, so no prompt here would fail the test.
        prompt = this.launch();
        Host.tap(prompt.getWindow().getDecorView(), "Rate Eghra Free Learn Quran");
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorridex.way.Eghra_Free", store.getDataString());

        prompt = this.launch();
        Host.tap(prompt.getWindow().getDecorView(), "No, thanks");
        assertFalse(prompt.isShowing());
        // Only 'No, thanks' stores dontshowagain, and the launch after it returns no dialog.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        assertNull(this.launch());
    }
}
