package com.dorridex.way.Eghra_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Word lookup, translation, commentary, data files, search with its dialog 20, settings and the two-finger move. */
public class LookupTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        this.main = Host.start(this.server);
    }

    private void press(int column, int line) {
        // Uses the same 700-by-15 grid as Host.tapPage.
        float x = column * this.main.pageView.getWidth() / 700.0F;
        float y = (line - 0.5F) * this.main.pageView.getHeight() / 15.0F;
        // Only a press: the finger stays down through 400 ms of looper time, so the test can
        // inspect the popup and release it itself.
        Host.touch(this.main.pageView, MotionEvent.ACTION_DOWN, x, y);
        Host.idleFor(400);
    }

    private void choose(String file, BooleanSupplier used) throws InterruptedException {
        Host.tap(this.main.bar, "Files");
        // The file's entry is listed with a "(download)" suffix, and used tells when Main has
        // taken the file in.
        Host.tap(Host.dialog(), file + " (download)");
        Host.waitFor(used);
    }

    @Test
    public void aLongPressOnAWordShowsItsBoxAndMeaning() {
        this.press(500, 5);
        assertEquals("bismi", this.main.pageView.popupText);
        assertEquals(650, this.main.pageView.popupStartX);
        assertEquals(416, this.main.pageView.popupEndX);
        assertEquals("in the name", this.main.pageView.popupTranslation);
        Host.frame(this.main);
        // Drawn, the meaning is cleared; the release closes the box.
        assertEquals("", this.main.pageView.popupTranslation);
        Host.touch(this.main.pageView, MotionEvent.ACTION_UP, 0, 0);
        assertFalse(this.main.pageView.showingPopup);
        // Line 2 holds no word.
        this.press(500, 2);
        // The press finds no word: the text stays empty and no box opens.
        assertEquals("", this.main.pageView.popupText);
        assertFalse(this.main.pageView.showingPopup);
    }

    @Test
    public void aChosenTranslationIsDownloadedAndDrawnUnderTheAyah() throws Exception {
        // The wait ends once Main switches translationTable to the downloaded table; the next
        // frame draws the ayah's translation line.
        this.choose("translation.db", () -> this.main.translationTable.equals("translation"));
        Host.frame(this.main);
        assertEquals("In the name of @God/@, the Most Gracious, the Most Merciful.", this.main.pageView.textLine);
    }

    @Test
    public void aChosenCommentaryShowsTheHighlightedAyahs() throws Exception {
        this.choose("comment.db", () -> this.main.commentTable.equals("comment"));
        // Entry 1 is tapped so that its ayah is highlighted, and the commentary view then shows
        // that ayah's text.
        Host.tapEntry(this.main, 1);
        Host.frame(this.main);
        assertEquals(View.VISIBLE, this.main.commentView.getVisibility());
        assertEquals("All praise belongs to God, who cares for every world.", this.main.commentView.getText().toString());
    }

    @Test
    public void aChosenPageArchiveServesThePagesItHolds() throws Exception {
        // The archive is downloaded into the sys folder under dataPath, and the wait ends when the
        // file exists.
        String archive = this.main.dataPath + "sys/pages_3.FWI";
        this.choose("pages_3.FWI", () -> new File(archive).exists());
        // extractPage reports whether the archive held the page: page 3 is in it and page 4 is
        // not.
        assertTrue(Main.extractPage(archive, this.main.dataPath + "x.led", 3));
        assertFalse(Main.extractPage(archive, this.main.dataPath + "x.led", 4));
        // A drag from left to right turns to page 2.
        Host.drag(this.main, 100, 600);
        // Page 2 comes from the archive: its dark text stripes are drawn and nothing was downloaded.
        assertEquals(2, this.main.pageView.pageNumber);
        assertEquals(0, DatabaseUtils.queryNumEntries(this.main.db, "tab_page", "page=2", null));
        // The & 0xff keeps the pixel's blue channel, and a value below 100 marks a dark stripe at
        // (360, 134).
        assertTrue((Host.frame(this.main).getPixel(360, 134) & 0xff) < 100);
    }

    @Test
    public void searchFindsVersesByWordOrMeaningAndGoesToOne() throws Exception {
        // Tapping Search with the field still empty only shows a toast.
        Host.tap(this.main.bar, "Menu");
        Host.tap(Host.dialog(), "Search");
        Host.tap(Host.dialog(), "Search");
        assertEquals("Type a word to search for", ShadowToast.getTextOfLatestToast());
        Host.tap(this.main.bar, "Menu");
        Host.tap(Host.dialog(), "Search");
        // The upper-case word must still find its verses.
        Host.first(Host.dialog(), EditText.class).setText("BISMI");
        Host.tap(Host.dialog(), "Search");
        // The search runs behind dialog 20, which goes once all words are seen.
        Host.waitFor(() -> Host.find(Host.dialog(), "Al-Baqara 0") != null);
        // Dialog 20 is gone once the results list appears, while Main's progress dialog still
        // reads "Searching".
        assertNull(shadowOf(this.main).getDialogById(20));
        assertEquals("Searching", shadowOf((android.app.ProgressDialog)this.main.progressDialog).getMessage());
        assertTrue(Host.find(Host.dialog(), "Al-Fatiha 1") != null);
        // Tapping a result goes to that verse, and 3000 ms of looper time let the page change
        // finish.
        Host.tap(Host.dialog(), "Al-Baqara 0");
        Host.idleFor(3000);
        assertEquals(2, this.main.pageView.pageNumber);
        assertEquals(2, this.main.pageView.pages[this.main.pageView.pageIndex].surah);
        // Ayah 0 of Al-Baqara sits on page 2.
        assertEquals(0, this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
    }

    @Test
    public void settingsAreUsedAndKeptAcrossARestart() throws Exception {
        Host.tap(this.main.bar, "Menu");
        Host.tap(Host.dialog(), "Settings");
        View settings = Host.dialog();
        // Grey and Alternate are tapped, the repeat field is set to 3 and the record option is
        // checked, all before Save.
        Host.tap(settings, "Grey");
        Host.tap(settings, "Alternate");
        ((EditText)settings.findViewById(R.id.settings_repeat)).setText("3");
        Host.tap(settings, "Record me after the repeats");
        Host.tap(settings, "Save");
        // The repeat count takes effect at once, before any restart.
        assertEquals(3, this.main.pageView.repeatCount);
        // After a restart, each saved choice must be read back into Main and pageView.
        this.main = Host.start(this.server);
        assertEquals(3, this.main.themeIndex);
        assertEquals("alt_", this.main.editionPrefix);
        assertEquals(3, this.main.pageView.repeatCount);
        assertTrue(this.main.pageView.autoAdvance);
        assertEquals(1.0F, this.main.micSensitivity, 0.01F);
        Host.frame(this.main);
        assertEquals(R.drawable.page_rflip04, this.main.pageView.frontDrawableId);
        // The alternate edition's page 1, image and all.
        Host.waitFor(() -> DatabaseUtils.queryNumEntries(this.main.db, "tab_alt_page") > 0);
        assertEquals(1, this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
        // Grey shows between the lines of page 1's image.
        assertEquals(0xffe8e8e8, Host.frame(this.main).getPixel(360, this.main.pageView.getHeight() * 37 / 300));
    }

    @Test
    public void aTwoFingerMoveHidesAndShowsTheBar() {
        // barTop is above 0 while the bar is shown.
        int top = this.main.pageView.barTop;
        assertTrue(top > 0);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = 200;
        // Two pointers, with ids 0 and 1, the second 200 pixels to the right of the first; every
        // other field is zero or one.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        // The same two-finger move is sent twice; after that and a frame, the bar is GONE and the
        // page takes the whole height.
        this.main.pageView.dispatchTouchEvent(move);
        this.main.pageView.dispatchTouchEvent(move);
        Host.frame(this.main);
        assertEquals(View.GONE, this.main.bar.getVisibility());
        assertEquals(0, this.main.pageView.barTop);
        assertEquals(this.main.pageView.getHeight(), this.main.barHeight);
        // After 1500 ms of looper time, the same move brings the bar back to its starting barTop.
        Host.idleFor(1500);
        this.main.pageView.dispatchTouchEvent(move);
        Host.frame(this.main);
        assertEquals(top, this.main.pageView.barTop);
    }
}
