/*
 * Renders Main once on a 360 × 640 dp xhdpi screen, served by a ContentServer, saves the window as
 * a PNG, and prints the page, surah and ayah shown. Before drawing, it waits until Main's database
 * has rows for the shown page in the edition's page table, so the image shows a loaded page. The
 * server is stopped in finally even when a step throws.
 */
package com.dorridex.way.Eghra_Free;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import content.ContentServer;

/**
 * The start: Main in Robolectric at a phone's size, against the content stand-in. Writes the window to
 * target/start.png and prints the page, surah and ayah shown. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Main main = Host.start(server);
            // The table name is 'tab_' + editionPrefix + 'page', and the count covers rows whose
            // page column equals the current pageNumber.
            Host.waitFor(() -> DatabaseUtils.queryNumEntries(main.db, "tab_" + main.editionPrefix + "page", "page=?", new String[] {String.valueOf(main.pageView.pageNumber)}) > 0);
            Bitmap frame = Host.frame(main);
            File png = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            PageEntry shown = main.pageView.pages[main.pageView.pageIndex];
            System.out.println("page " + main.pageView.pageNumber + ", surah " + shown.surah + ", ayah " + shown.ayah + "; window in " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
