/*
 * Tests AlertAd. show fetches a zone's ad from the server and starts an AdActivity, which shows an
 * alert dialog offering the ad or a decline. Each step is followed by idle(0), so that results
 * posted to the main looper arrive before the checks. The cases are an HTML alert whose accept
 * opens the landing page in a new AdActivity, a text alert that is declined, and a failed load
 * that a later show tries again.
 */
package com.talsavia.ads;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import adserver.AdServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlertAdTest extends AdKitTest {

    @Test
    public void alertShowsItsDialogAndOpensTheAd() {
        // The 'demo' reply carries HTML, so the dialog's view is a WebView whose content contains
        // the ad's title.
        new AlertAd(activity, "demo").show();
        idle(0);
        AdActivity host = startedAdActivity(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A plain alert ad", shadowOf(dialog).getTitle());
        assertEquals("No thanks", dialog.getButton(BUTTON_NEGATIVE).getText());
        WebView html = (WebView) shadowOf(dialog).getView();
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("A plain alert ad"));

        // Accepting finishes the hosting AdActivity and starts another one, which loads the
        // landing URL.
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(host.isFinishing());
        WebView content = adViewIn(startedAdActivity(host));
        assertEquals("https://push.adserver.example/landing", shadowOf(content).getLastLoadedUrl());
    }

    @Test
    public void alertWithoutHtmlShowsAtOnceAndDeclineCloses() {
        // The 'demo-text' reply has no HTML, so the dialog has no custom view and its positive
        // button reads 'Open'.
        new AlertAd(activity, "demo-text").show();
        idle(0);
        AdActivity host = startedAdActivity(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(dialog).getView());
        assertEquals("Open", dialog.getButton(BUTTON_POSITIVE).getText());

        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(host.isFinishing());
        // Declining finishes the host and starts nothing more.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void failedAlertShowsNothingAndShowLoadsAgain() throws Exception {
        AlertAd alert = new AlertAd(activity, "no-such-zone");
        // With the server stopped before the first show, that load fails and no activity starts.
        server.stop();
        alert.show();
        idle(0);
        server = AdServer.start();
        alert.show();
        idle(0);
        // A new server counts requests from zero, so 1 means the second show made exactly one
        // request; still nothing is started.
        assertEquals(1, server.requests.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
