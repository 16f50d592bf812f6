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
        final int savedPage = this.main.pageView.page;
        this.main.pageView.page = this.main.suraStartPages[level];
        this.main.pageView.loadPage();
        for (int i = 0; i < this.main.pageView.lines.length; ++i) {
            // Takes the first line whose lineSura exceeds level. If no line does, selectedIndex
            // keeps its previous value.
            if (this.main.pageView.lines[i].lineSura > level) {
                this.main.pageView.selectedIndex = i;
                break;
            }
        }
        this.main.pageView.page = savedPage;
        this.main.pageView.showPage(this.main.suraStartPages[level], this.main.pageView.selectedIndex);
        this.main.pageView.refresh();
        this.main.pageView.invalidate();
        this.main.updateDisplay(1);
        this.main.suraMenu.dismiss();
    }
}
