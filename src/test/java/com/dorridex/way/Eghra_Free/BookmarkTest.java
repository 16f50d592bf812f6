/*
 * Drives the bookmark dialogs reached from the bar's Mark button and checks the rows they leave in
 * Main's tab_book_marks1 table. Every test starts from the two bookmarks that setUp adds. Stored
 * names are compared after the app trims them.
 */
package com.dorridex.way.Eghra_Free;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class BookmarkTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        this.main = Host.start(this.server);
        // Two bookmarks: 1:4 under its suggested name, 1:6 under an empty one.
        Host.tapEntry(this.main, 3);
        this.add("Al-Fatiha/4", "Al-Fatiha/4");
        Host.tapEntry(this.main, 5);
        this.add("Al-Fatiha/6", " ");
    }

    private void add(String suggested, String name) {
        // Mark opens a dialog, and Add bookmark opens one whose name field holds the suggested
        // name; the field is found by that text and overwritten before Ok is tapped.
        Host.tap(this.main.bar, "Mark");
        Host.tap(Host.dialog(), "Add bookmark");
        ((TextView)Host.find(Host.dialog(), suggested)).setText(name);
        Host.tap(Host.dialog(), "Ok");
    }

    @Test
    public void theSelectedVerseIsAddedUnderATrimmedName() {
        // Exactly two rows exist; the name " " is stored as '' after trimming, which is what the
        // third query looks for.
        assertEquals(2, DatabaseUtils.queryNumEntries(this.main.db, "tab_book_marks1"));
        assertEquals(1, DatabaseUtils.longForQuery(this.main.db, "SELECT count(*) FROM tab_book_marks1 WHERE txt='Al-Fatiha/4' AND sura=1 AND aya=4", null));
        assertEquals(1, DatabaseUtils.longForQuery(this.main.db, "SELECT count(*) FROM tab_book_marks1 WHERE txt='' AND sura=1 AND aya=6", null));
    }

    @Test
    public void aBookmarkListedAfterARestartShowsItsVerse() {
        // Starting Main again shows that the list comes from the stored rows, not from the earlier
        // instance.
        this.main = Host.start(this.server);
        // As in setUp, an entry is tapped before Mark is pressed.
        Host.tapEntry(this.main, 0);
        Host.tap(this.main.bar, "Mark");
        // The bookmark with the empty name is listed by its verse, as "Al-Fatiha 6".
        Host.tap(Host.dialog(), "Al-Fatiha 6");
        Host.tap(Host.dialog(), "Show");
        // The entry shown after Show must be sura 1, ayah 6.
        assertEquals(1, this.main.pageView.pages[this.main.pageView.pageIndex].surah);
        assertEquals(6, this.main.pageView.pages[this.main.pageView.pageIndex].ayah);
    }

    @Test
    public void editThenOkRenamesABookmark() {
        Host.tap(this.main.bar, "Mark");
        // The edit field is found by the current name it shows; the new name's leading and
        // trailing spaces must be trimmed when Ok is tapped.
        Host.tap(Host.dialog(), "Al-Fatiha/4");
        Host.tap(Host.dialog(), "Edit");
        ((TextView)Host.find(Host.dialog(), "Al-Fatiha/4")).setText(" Master of the Day ");
        Host.tap(Host.dialog(), "Ok");
        assertEquals(1, DatabaseUtils.longForQuery(this.main.db, "SELECT count(*) FROM tab_book_marks1 WHERE txt='Master of the Day' AND sura=1 AND aya=4", null));
    }

    @Test
    public void editThenDeleteRemovesABookmark() {
        Host.tap(this.main.bar, "Mark");
        Host.tap(Host.dialog(), "Al-Fatiha/4");
        Host.tap(Host.dialog(), "Edit");
        Host.tap(Host.dialog(), "Delete");
        // Only the 1:4 row goes, and the 1:6 row from setUp stays.
        assertEquals(0, DatabaseUtils.longForQuery(this.main.db, "SELECT count(*) FROM tab_book_marks1 WHERE sura=1 AND aya=4", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(this.main.db, "tab_book_marks1"));
    }
}
