package com.dorridex.way.Eghra_Free;

import android.view.View;

final class ChapterSelectListener implements View.OnClickListener
{
    private final ListItem item;
    final Main main;
            
    ChapterSelectListener(final Main main, final ListItem item) {
        this.main = main;
        this.item = item;
    }
    
    @Override
    public final void onClick(final View view) {
        final int level = this.item.getLevel();
        // Stored as a byte, so level must stay within -128 to 127.
        this.main.currentSura = (byte)level;
        // Load the chapter's first page to find its first line, then restore the page number
        final int savedPage = this.main.pageView.pageNumber;
        this.main.pageView.pageNumber = this.main.suraStartPages[level];
        this.main.pageView.loadPageData();
        for (int i = 0; i < this.main.pageView.pages.length; ++i) {
            // Takes the first entry whose surah exceeds level. If no entry does, pageIndex
            // keeps its previous value.
            if (this.main.pageView.pages[i].surah > level) {
                this.main.pageView.pageIndex = i;
                break;
            }
        }
        this.main.pageView.pageNumber = savedPage;
        this.main.pageView.goToPage(this.main.suraStartPages[level], this.main.pageView.pageIndex);
        this.main.pageView.updateOffsets();
        this.main.pageView.invalidate();
        this.main.refreshState(1);
        this.main.suraMenu.dismiss();
    }
}
