/*
 * Walks main.words() and appends matches to main.foundVerses. Before each add it checks the list's
 * last element.
 */
package com.dorridex.way.Eghra_Free;

/**
 * Goes through every word of words.txt on its own thread, keeping each verse once whose word or meaning holds the
 * text, and tells ProgressHandler how far it is. progressValue reaches progressMax once all are seen.
 */
final class SearchTask implements Runnable {
    private final String text;
    final Main main;

    SearchTask(final Main main, final String text) {
        this.main = main;
        this.text = text;
    }

    @Override
    public final void run() {
        int seen = 0;
        for (final String[] word : this.main.words()) {
            // Fields 6 and 7 are lowercased, but text is used as given, so it must already be
            // lowercase to match.
            if (word[6].toLowerCase().contains(this.text) || word[7].toLowerCase().contains(this.text)) {
                final int[] verse = {Integer.parseInt(word[4]), Integer.parseInt(word[5])};
                final int last = this.main.foundVerses.size() - 1;
                // Only the last added verse is compared. For example, consecutive matching words
                // of 2:255 add it once, but a match elsewhere in between lets it be added again.
                if (last < 0 || this.main.foundVerses.get(last)[0] != verse[0] || this.main.foundVerses.get(last)[1] != verse[1]) {
                    this.main.foundVerses.add(verse);
                }
            }
            this.main.progressValue = ++seen;
            // Removing the queued message first keeps at most one progress update waiting.
            this.main.progressHandler.removeMessages(0);
            this.main.progressHandler.sendEmptyMessage(0);
        }
    }
}
