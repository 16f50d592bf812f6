/*
 * A mutable record with package-private fields and no logic. Only the owning Page is fixed at
 * construction; every other field is set after it.
 */
package com.dorridex.way.Eghra_Free;

/**
 * One entry of a page's .FWP data: a verse, or the part of it on this page, with its place on the page and its time
 * in the surah's recitation.
 */
final class PageEntry {
    final Page page;
    short entryId;
    byte surah;
    short ayah;
    byte startWord;
    byte recordByte6;
    byte recordByte7;
    short endWord;
    int startTime;
    int endTime;
    short startX;
    short endX;
    byte startLine;
    byte endLine;

    PageEntry(final Page page) {
        this.page = page;
    }
}
