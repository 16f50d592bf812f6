/*
 * Base class for the ad kit's Robolectric tests. Before each test it starts an AdServer, makes
 * AsyncTask background work run on the calling thread, and builds a resumed plain Activity for the
 * kit to use; after each test it stops the server. Its static helpers take the AdActivity that an
 * activity started, build it as the system would, and reach the WebView inside it. The
 * LoadingWebView shadow makes WebView clients receive page-load callbacks. The class is abstract;
 * the tests are in its subclasses.
 */
package com.talsavia.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import adserver.AdServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/** Runs the kit in an activity against the ad server stand-in (push.adserver.example is 127.0.0.2). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdKitTest.LoadingWebView.class)
public abstract class AdKitTest {
    /**
     * Subclasses may replace this field with a new server, and stopServer stops whichever one is
     * current.
     */
    AdServer server;
    Activity activity;

    @Before
    public void startHost() throws Exception {
        // The server is up before the activity or the kit sends any request.
        server = AdServer.start();
        // An AsyncTask's background part runs at once; its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper's due work, after moving its clock on by the given seconds. */
    static void idle(int seconds) {
        // With 0 seconds this only runs work that is already due, as the tests do after each show
        // and each click.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Starts, as the system would, the AdActivity that the given activity asked for. */
    static AdActivity startedAdActivity(Activity from) {
        // Takes the next started intent off the queue. It fails if the activity started nothing or
        // started something other than AdActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    /** The ad view that an AdActivity shows full screen. */
    static WebView adViewIn(AdActivity adActivity) {
        ViewGroup content = adActivity.findViewById(android.R.id.content);
        // The ad WebView is the first child of the first view in the content frame; any other
        // nesting makes the casts fail.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * The host's part under Robolectric: a WebView given HTML loads it, so its client gets
     * onPageStarted and onPageFinished from the main looper.
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Every loadDataWithBaseURL in these tests goes through here, including the one that
            // loads the alert dialog's HTML.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
}
