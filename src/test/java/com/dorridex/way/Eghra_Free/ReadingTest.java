/*
 * Tests reading on Main, which Host starts against the test's server: page turns by drag, ayah
 * taps, and the page, chapter and verse pickers. Every check reads the page view's state directly.
 * The page comes from pageNumber, and the surah and ayah come from the entry at pageIndex in
 * pages. Picker jumps are checked only after Host.idleFor has run the looper on by 3000 ms.
 */
package com.dorridex.way.Eghra_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

public class ReadingTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        this.main = Host.start(this.server);
    }

    /**
     * The surah and ayah come from the entry that pageIndex selects, so this checks the
     * highlighted entry, not just any entry on the page.
     */
    private void assertShown(int page, int surah, int ayah) {
        assertEquals(page, this.main.pageView.pageNumber);
        assertEquals(surah, this.main.pageView.pages[this.main.pageView.pageIndex].surah);
        assertEquals(ayah, this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
    }

    @Test
    public void opensOnPageOneWithItsFirstAyahHighlighted() {
        Bitmap frame = Host.frame(this.main);
        assertShown(1, 1, 1);
        // Ayah 1 begins at the right of line 5; line 4 above it holds the surah header.
        int y = (int)(4.5F * this.main.pageView.getHeight() / 15);
        int x = this.main.pageView.getWidth() * 600 / 700;
        assertNotEquals(Host.frame(this.main).getPixel(x, y), frame.getPixel(x, y + this.main.pageView.getHeight() / 5));
    }

    @Test
    public void dragsTurnPagesAndWrapAround() {
        int width = this.main.pageView.getWidth();
        // A drag from 0.8 to 0.2 of the width goes back from page 1 and wraps to page 604. A drag
        // the other way goes forward and wraps to 1, and a second one reaches page 2, whose first
        // entry is surah 2, ayah 0.
        Host.drag(this.main, width * 0.8F, width * 0.2F);
        assertEquals(604, this.main.pageView.pageNumber);
        Host.drag(this.main, width * 0.2F, width * 0.8F);
        assertEquals(1, this.main.pageView.pageNumber);
        Host.drag(this.main, width * 0.2F, width * 0.8F);
        assertShown(2, 2, 0);
        // A frame drawn mid-drag, with the flap rotated, leaves the canvas as it found it.
        Host.touch(this.main.pageView, MotionEvent.ACTION_DOWN, width * 0.8F, this.main.pageView.getHeight() * 0.75F);
        Host.touch(this.main.pageView, MotionEvent.ACTION_MOVE, width * 0.5F, this.main.pageView.getHeight() * 0.7F);
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, this.main.pageView.getHeight(), Bitmap.Config.ARGB_8888));
        this.main.pageView.draw(canvas);
        // A new Canvas starts with a save count of 1, so every save in the mid-drag draw must be
        // matched by a restore.
        assertEquals(1, canvas.getSaveCount());
    }

    @Test
    public void aTapOnAnotherAyahMovesTheHighlight() {
        // On page 1, entry index 3 is ayah 4, so entry indices and ayah numbers differ by one
        // there.
        Host.tapEntry(this.main, 3);
        assertShown(1, 1, 4);
        Host.tapPage(this.main, 350, 2);
        assertShown(1, 1, 4);
    }

    @Test
    public void thePagePickerGoesToThePageChosen() {
        Host.tap(this.main.bar, "Menu");
        // The picker starts at the current page, 1. The '-' tap leaves it at 1, so the two '+'
        // taps give 3, the page asserted below.
        Host.tap(Host.dialog(), "Go to page");
        Host.tap(Host.dialog(), "-");
        Host.tap(Host.dialog(), "+");
        Host.tap(Host.dialog(), "+");
        Host.tap(Host.dialog(), "Go");
        Host.idleFor(3000);
        // Comparing with pages[0] means the highlight sits on the ayah of the new page's first
        // entry, whatever that number is.
        assertShown(3, 2, this.main.pageView.pages[0].ayah);
    }

    @Test
    public void theChapterMenuGoesToTheChaptersFirstEntry() {
        Host.tap(this.main.bar, "Sura");
        Host.tap(Host.dialog(), "4 An-Nisa");
        Host.idleFor(3000);
        // Surah 4 begins on page 77, and the jump highlights its first entry, which has ayah 0.
        assertShown(77, 4, 0);
    }

    @Test
    public void theVerseMenuGoesToTheVerseChosen() {
        Host.tap(this.main.bar, "Aya");
        Host.tap(Host.dialog(), "2 Al-Baqara");
        // For surah 2 the picker starts at 0, and '-' does not take it lower, so the five '+' taps
        // give verse 5.
        Host.tap(Host.dialog(), "-");
        for (int i = 0; i < 5; i++) {
            Host.tap(Host.dialog(), "+");
        }
        Host.tap(Host.dialog(), "Go");
        Host.idleFor(3000);
        assertEquals(2, this.main.pageView.pages[this.main.pageView.pageIndex].surah);
        assertEquals(5, this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
        // Surah 9 has no verse 0: its picker starts at 1.
        Host.tap(this.main.bar, "Aya");
        Host.tap(Host.dialog(), "9 At-Tawba");
        // Here '-' at 1 stays at 1, so 'Go' jumps to verse 1, which lies on page 187.
        Host.tap(Host.dialog(), "-");
        Host.tap(Host.dialog(), "Go");
        Host.idleFor(3000);
        assertShown(187, 9, 1);
    }
}
