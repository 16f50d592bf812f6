/*
 * Base for the app's Robolectric tests: each test gets a freshly started ContentServer, which is
 * stopped after the test. Subclasses keep the Main they start in main. The qualifiers give a
 * 360x640 dp screen at xhdpi, which is 720x1280 pixels, and native graphics mode lets tests read
 * the pixels that are drawn.
 */
package com.dorridex.way.Eghra_Free;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import content.ContentServer;

/** The app's tests run at a phone's size, drawing real pixels, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    ContentServer server;
    /**
     * Left null here; subclasses set it, usually through Host.start with server.
     */
    Main main;

    @Before
    public void startServer() throws Exception {
        this.server = ContentServer.start();
    }

    @After
    public void stopServer() {
        this.server.stop();
    }
}
