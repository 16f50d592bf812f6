/*
 * Runs when a download completes: Main.selectedIndex tells which kind it was, and that decides
 * between preparing the recitation player and putting a data file to use.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Runs once a download is in: a recitation file plays, a data file is put to use.
 */
final class DownloadFinishRunnable implements Runnable {
    final Main main;

    DownloadFinishRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (Main.selectedIndex == 5000) {
            this.main.pageView.preparePlayer();
        } else {
            this.main.useDataFile(Main.selectedIndex);
        }
    }
}
