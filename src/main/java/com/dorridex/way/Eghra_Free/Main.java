/*
 * Runs the reader screen: it restores the saved position and settings into the page view, builds
 * the bar's menus and dialogs, and owns eghra.db with bookmarks, playlists and page images.
 * Downloads and searches run on worker threads and report back through DownloadHandler and
 * ProgressHandler, using shared fields (progress, total, progressValue, foundVerses) that dialogs
 * 10 and 20 show. The listener classes call back into its public methods. onCreate must run before
 * any of them, since it creates the database, the handlers and the views they use.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The reader: the page view under a bar of menus, the recitation, the downloads and the data the page view reads.
 */
public class Main extends Activity {
    /**
     * The data file picked in the file dialog, -1 when none.
     */
    static int selectedFileIndex = -1;
    /**
     * What the running download is: an index of fileNames, or 5000 for a recitation file saved as targetFile.
     */
    static int selectedIndex = 0;

    public Page pageView;
    public TextView commentView;
    View bar;
    /**
     * Height of the page under the bar; Page's barTop is where it starts.
     */
    public int barHeight = 0;
    /**
     * Empty for the default edition; otherwise it is prepended to the page table name and to both
     * page archive names.
     */
    public String editionPrefix = "";
    /**
     * Position of the checked theme radio button in the settings view.
     */
    public int themeIndex = 0;
    /**
     * Passed to Voicer; the settings seek bar shows it as round(value*10)-1, so 1.0 shows as 9.
     */
    public float micSensitivity = 1.0F;
    /**
     * The app's files folder ending in '/', so names can be appended directly; a recitation path
     * minus this prefix is its path on the server.
     */
    public String dataPath;
    /**
     * Base of every download URL, from settings or the default resource; relative paths are
     * appended to it as they are.
     */
    public String serverUrl;
    public String[] surahNames;
    /**
     * This array and the next are indexed by surah number minus 1, like surahNames.
     */
    public int[] verseCounts;
    public int[] suraStartPages;
    public Typeface symbolTypeface = Typeface.DEFAULT_BOLD;
    public boolean stateRefreshPending = true;
    /**
     * Set by refreshState(1) from the highlighted entry.
     */
    public byte currentSura = 0;
    public MenuPopup suraMenu;
    public MenuPopup verseMenu;
    /**
     * Private database eghra.db, holding bookmarks, playlists and one page image table per
     * edition.
     */
    public SQLiteDatabase db;
    SharedPreferences prefs;
    public PageDownloader downloader;

    // Translation and commentary: a database file and its table (sura, aya, txt), empty until chosen.
    public String translationFile = "";
    public String translationTable = "";
    public String commentFile = "";
    public String commentTable = "";
    /**
     * Read-only databases opened by getVerseText, kept open per file path so later lookups reuse
     * them.
     */
    private final HashMap<String, SQLiteDatabase> textFiles = new HashMap<String, SQLiteDatabase>();

    // Downloads with dialog 10, driven by DownloadHandler.
    public int progress = 0;
    /**
     * Expected byte count, -1 when the server gave none, and set to the bytes read once the
     * download ends.
     */
    public int total = 0;
    public String statusText = "";
    public String downloadPath = "";
    /**
     * Final place of a recitation download, set by checkAudioFile.
     */
    public String targetFile = "";
    public ProgressBar progressBar;
    public final Handler uiHandler = new Handler();
    public final Runnable finishRunnable = new DownloadFinishRunnable(this);
    DownloadHandler downloadHandler;

    // The data files the server offers, each under basePath + its folder.
    public String basePath;
    public String[] fileNames;
    /**
     * This array and the next run parallel to fileNames: 0 is the translation, 1 the commentary, 2
     * and 3 the page archives.
     */
    public String[] fileExtensions = {".db", ".db", ".FWI", ".FWI"};
    public String[] fileFolders = {"db/", "db/", "sys/", "sys/"};
    /**
     * Set when the file dialog opens.
     */
    public boolean choosingFile = false;
    public String textName = "";
    public String textVariant = "";
    public String selectedPath = "";

    // The search, the long task behind dialog 20, driven by ProgressHandler.
    public ProgressDialog progressDialog;
    public int progressValue = 0;
    public int progressMax = 0;
    ProgressHandler progressHandler;
    /**
     * Filled on first use by words(); each entry is one line split on tabs.
     */
    private ArrayList<String[]> words;
    /**
     * Pairs of surah and ayah collected by SearchTask and listed by onProgressComplete.
     */
    final ArrayList<int[]> foundVerses = new ArrayList<int[]>();
    /**
     * Time of the last two-finger move; starting at -1000 lets the first move after start toggle
     * the bar.
     */
    private long lastMultiTouch = -1000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read first, since serverUrl and the text file choices below come from them.
        this.prefs = this.getSharedPreferences("settings", MODE_PRIVATE);
        this.serverUrl = this.prefs.getString("serverUrl", this.getString(R.string.server_url));
        this.dataPath = this.getFilesDir().getPath() + "/";
        // basePath starts equal to dataPath, so the data files' folders sit under the files
        // folder.
        this.basePath = this.dataPath;
        this.surahNames = this.getResources().getStringArray(R.array.surah_names);
        this.verseCounts = this.getResources().getIntArray(R.array.verse_counts);
        this.suraStartPages = this.getResources().getIntArray(R.array.sura_start_pages);
        this.translationFile = this.prefs.getString("translationFile", "");
        this.translationTable = this.prefs.getString("translationTable", "");
        this.commentFile = this.prefs.getString("commentFile", "");
        this.commentTable = this.prefs.getString("commentTable", "");
        // IF NOT EXISTS lets these run on every start without touching existing bookmarks or
        // playlists.
        this.db = this.openOrCreateDatabase("eghra.db", MODE_PRIVATE, null);
        this.db.execSQL("CREATE TABLE IF NOT EXISTS tab_book_marks1 (id INTEGER PRIMARY KEY AUTOINCREMENT, txt TEXT, sura INTEGER, aya INTEGER)");
        this.db.execSQL("CREATE TABLE IF NOT EXISTS tab_multi_play (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lst_qari TEXT)");
        // Created before any menu can start a download or a search, since both report through
        // these handlers.
        this.downloader = new PageDownloader(this);
        this.downloadHandler = new DownloadHandler(this);
        this.progressHandler = new ProgressHandler(this);
        this.setContentView(R.layout.main);
        this.pageView = (Page)this.findViewById(R.id.page);
        this.commentView = (TextView)this.findViewById(R.id.comment);
        // The commentary view shows only once a commentary table has been chosen.
        this.commentView.setVisibility(this.commentTable.length() > 0 ? View.VISIBLE : View.GONE);
        this.bar = this.findViewById(R.id.bar);
        // Registered on the bar's view tree, so barTop and barHeight are computed again after
        // every layout, including after onMultiTouch hides or shows the bar.
        this.bar.getViewTreeObserver().addOnGlobalLayoutListener(new BarLayoutListener(this));
        // The position is restored before loadSettings, whose loadPageData works from pageNumber.
        this.pageView.reciterIndex = this.prefs.getInt("reciterIndex", 0);
        this.pageView.pageNumber = this.prefs.getInt("page", 1);
        this.pageView.pageIndex = this.prefs.getInt("pageIndex", 0);
        this.loadSettings();
        RateDialog.appLaunched(this);
    }

    /**
     * Reads the settings that openSettings writes. The page view is set up again on its next draw.
     */
    void loadSettings() {
        this.themeIndex = this.prefs.getInt("themeIndex", 0);
        this.editionPrefix = this.prefs.getString("editionPrefix", "");
        this.micSensitivity = this.prefs.getFloat("micSensitivity", 1.0F);
        this.pageView.repeatCount = this.prefs.getInt("repeatCount", 1);
        this.pageView.autoAdvance = this.prefs.getBoolean("autoAdvance", false);
        // fileNames depends on the edition, so a different prefix points the two archive entries
        // at other files.
        this.fileNames = new String[] {"translation", "comment", this.editionPrefix + "pages_3", this.editionPrefix + "pages_4"};
        // Each edition has its own page image table, created here the first time that edition is
        // used.
        this.db.execSQL("CREATE TABLE IF NOT EXISTS tab_" + this.editionPrefix + "page (id INTEGER PRIMARY KEY AUTOINCREMENT, page INTEGER, size INTEGER, img BLOB)");
        this.pageView.initialized = false;
        this.pageView.loadPageData();
        this.pageView.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released together with the activity.
        this.pageView.releasePlayer();
    }

    /**
     * Keeps the reading position for the next start; 1 also makes the highlighted entry's surah the current one.
     */
    public void refreshState(int full) {
        // apply writes in the background, so this is cheap to call after each move.
        this.prefs.edit().putInt("page", this.pageView.pageNumber).putInt("pageIndex", this.pageView.pageIndex).apply();
        if (full == 1) {
            // pages is indexed by pageIndex, so a call with 1 needs pageIndex within range.
            this.currentSura = this.pageView.pages[this.pageView.pageIndex].surah;
        }
    }

    // The bar's menus.

    private void addItem(MenuPopup popup, String title, String subtitle, View.OnClickListener listener) {
        ListItem item = new ListItem();
        item.setTitle(title);
        item.setSubtitle(subtitle);
        item.setListener(listener);
        popup.addItem(item);
    }

    public void openSuraMenu(View view) {
        // A fresh menu is built on every opening; the field keeps the last one shown.
        this.suraMenu = this.chapterMenu(false);
        this.suraMenu.show();
    }

    public void openVerseMenu(View view) {
        this.verseMenu = this.chapterMenu(true);
        this.verseMenu.show();
    }

    private MenuPopup chapterMenu(boolean verses) {
        MenuPopup popup = new MenuPopup(this);
        for (int i = 0; i < this.surahNames.length; i++) {
            ListItem item = new ListItem();
            // The level carries the zero-based surah index, which goes to the listener together
            // with the item.
            item.setLevel(i);
            // Index 0 becomes "1 " followed by the first name.
            item.setTitle(String.valueOf(i + 1) + " " + this.surahNames[i]);
            item.setSubtitle(String.valueOf(this.verseCounts[i]) + " verses, page " + String.valueOf(this.suraStartPages[i]));
            item.setListener(verses ? new VersePickerListener(this, item) : new ChapterSelectListener(this, item));
            popup.addItem(item);
        }
        return popup;
    }

    public void openReciterMenu(View view) {
        MenuPopup popup = new MenuPopup(this);
        // Ten fixed listeners, one per mode; the loop reads reciterNames by the same index, so
        // reciterNames needs at least ten entries.
        View.OnClickListener[] modes = {new ModeZeroListener(this, popup), new ModeOneListener(this, popup), new ModeTwoListener(this, popup),
                new ModeThreeListener(this, popup), new ModeFourListener(this, popup), new ModeFiveListener(this, popup), new ModeSixListener(this, popup),
                new ModeSevenListener(this, popup), new ModeEightListener(this, popup), new ModeNineListener(this, popup)};
        for (int i = 0; i < modes.length; i++) {
            this.addItem(popup, this.pageView.reciterNames[i], null, modes[i]);
        }
        popup.show();
    }

    public void openPlayListMenu(View view) {
        MenuPopup popup = new MenuPopup(this);
        // One builder is shared by every row's listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        this.addItem(popup, "New list", null, new ClearPlayListener(this, popup));
        // Saved lists in id order, which is creation order; each row passes its name, reciter list
        // and id to its listener.
        Cursor cursor = this.db.query("tab_multi_play", new String[] {"id", "name", "lst_qari"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            this.addItem(popup, cursor.getString(1), cursor.getString(2), new PlayOrEditListener(this, popup, builder, cursor.getString(1), cursor.getString(2), cursor.getInt(0)));
        }
        cursor.close();
        popup.show();
    }

    public void openBookmarkMenu(View view) {
        MenuPopup popup = new MenuPopup(this);
        // One EditText and the two builders below are shared by every bookmark item.
        EditText name = new EditText(this);
        this.addItem(popup, "Add bookmark", null, new RenameDialogListener(this, popup, name, new AlertDialog.Builder(this)));
        AlertDialog.Builder choice = new AlertDialog.Builder(this);
        AlertDialog.Builder edit = new AlertDialog.Builder(this);
        Cursor cursor = this.db.query("tab_book_marks1", new String[] {"id", "txt", "sura", "aya"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // sura is stored 1-based, hence the minus 1 before indexing surahNames.
            this.addItem(popup, cursor.getString(1), this.surahNames[cursor.getInt(2) - 1] + " " + cursor.getInt(3),
                    new BookmarkDialogListener(this, popup, choice, cursor.getString(1), cursor.getInt(2), cursor.getInt(3), name, edit, cursor.getInt(0)));
        }
        cursor.close();
        popup.show();
    }

    public void openFileDialog(View view) {
        String[] titles = new String[this.fileNames.length];
        String[] paths = new String[this.fileNames.length];
        for (int i = 0; i < this.fileNames.length; i++) {
            // The path has no extension; it is added for the existence check, e.g. basePath +
            // "db/" + "translation" + ".db".
            paths[i] = this.basePath + this.fileFolders[i] + this.fileNames[i];
            // Missing files get " (download)" appended to their title; useDataFile downloads them
            // when they are picked.
            titles[i] = this.fileNames[i] + this.fileExtensions[i] + (new File(paths[i] + this.fileExtensions[i]).exists() ? "" : " (download)");
        }
        // The index is reset before the dialog shows, so a tap uses a file only when the choice
        // listener sets the index again.
        this.choosingFile = true;
        selectedFileIndex = -1;
        new AlertDialog.Builder(this).setTitle("Data files").setItems(titles, new FileListListener(this, paths)).show();
    }

    public void openMainMenu(View view) {
        MenuPopup popup = new MenuPopup(this);
        this.addItem(popup, "Go to page", null, new TempoPickerListener(this, popup));
        this.addItem(popup, "Search", null, new SearchMenuListener(this, popup));
        this.addItem(popup, "Settings", null, new SettingsMenuListener(this, popup));
        popup.show();
    }

    /**
     * A two-finger move shows or hides the bar, once a gesture: its moves come less than a second apart.
     */
    public void onMultiTouch() {
        long now = SystemClock.uptimeMillis();
        // Moves at 100 ms and 600 ms toggle once; a move 1500 ms after the previous one toggles
        // again. Each move updates the time, so a long gesture toggles only once.
        if (now - this.lastMultiTouch > 1000L) {
            this.bar.setVisibility(this.bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        this.lastMultiTouch = now;
    }

    // Reading.

    /**
     * Goes to the page holding that verse, searched from the surah's first page, and highlights it.
     */
    public void showVerse(int sura, int aya) {
        // pageNumber is borrowed for the scan; it is restored before goToPage and again when
        // nothing is found.
        int savedPage = this.pageView.pageNumber;
        // Loads the entries of each page from the surah's first page up to 604, looking for the
        // verse.
        for (int page = this.suraStartPages[sura - 1]; page <= 604; page++) {
            this.pageView.pageNumber = page;
            this.pageView.loadPageData();
            for (int i = 0; i < this.pageView.pages.length; i++) {
                if (this.pageView.pages[i].surah == sura && this.pageView.pages[i].ayah == aya) {
                    // The old page number comes back before goToPage, which gets the found page
                    // and its entry index.
                    this.pageView.pageNumber = savedPage;
                    this.pageView.pageIndex = i;
                    this.pageView.goToPage(page, i);
                    this.pageView.updateOffsets();
                    this.pageView.invalidate();
                    this.refreshState(1);
                    return;
                }
            }
        }
        // No page holds the verse: the old page and its data come back, and the highlight stays
        // where it was.
        this.pageView.pageNumber = savedPage;
        this.pageView.loadPageData();
    }

    /**
     * Page n of a packed archive: an int count, then an offset and a length for each page (all little-endian), then
     * the images. A page it lacks has length 0.
     */
    public static boolean extractPage(String archive, String output, int index) {
        try {
            RandomAccessFile file = new RandomAccessFile(archive, "r");
            try {
                // readInt is big-endian, so reverseBytes gives the little-endian count; an index
                // at or beyond the count gives false.
                if (index >= Integer.reverseBytes(file.readInt())) {
                    return false;
                }
                // Entries follow the 4-byte count, 8 bytes each: index 2 starts at 4 + 16 = 20.
                file.seek(4 + index * 8);
                int offset = Integer.reverseBytes(file.readInt());
                byte[] image = new byte[Integer.reverseBytes(file.readInt())];
                // A length of 0 marks a page the archive lacks.
                if (image.length == 0) {
                    return false;
                }
                file.seek(offset);
                file.readFully(image);
                FileOutputStream out = new FileOutputStream(output);
                out.write(image);
                out.close();
                return true;
            } finally {
                // The archive is closed on every path, the early returns included.
                file.close();
            }
        } catch (IOException ex) {
            // Any read error, a truncated archive for one, gives false.
            return false;
        }
    }

    /**
     * Writes the stored image of that page and size to path, and gives its row id, or -1 when none is stored.
     */
    public int readPageImage(String path, String table, int page, int size) {
        // Only the first row matching both page and size is used.
        Cursor cursor = this.db.query(table, new String[] {"id", "img"}, "page=? AND size=?", new String[] {String.valueOf(page), String.valueOf(size)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return -1;
            }
            FileOutputStream out = new FileOutputStream(path);
            out.write(cursor.getBlob(1));
            out.close();
            // The row id is returned for deletePageImage.
            return cursor.getInt(0);
        } catch (IOException ex) {
            return -1;
        } finally {
            cursor.close();
        }
    }

    public void deletePageImage(String table, int id) {
        this.db.delete(table, "id=?", new String[] {String.valueOf(id)});
    }

    // Recitation.

    /**
     * A tap on the highlighted ayah recites from it.
     */
    public void onAyahTapped() {
        // repeatIndex starts again at 1 before the player is prepared.
        this.pageView.repeatIndex = 1;
        this.pageView.preparePlayer();
    }

    /**
     * Makes reciter index the one heard: its timings (.FWP) load again, and its audio on the next play. save keeps
     * the choice for the next start and ends a playlist; play recites from the highlighted ayah, as does a
     * recitation already playing.
     */
    public void selectReciter(int index, int save, boolean play) {
        this.pageView.reciterIndex = index;
        this.pageView.loadPageData();
        // Forgetting the current audio id makes the next play load this reciter's audio.
        this.pageView.currentAudioId = -1;
        if (save == 1) {
            // playlistStep -1 ends a running playlist; playQariList starts one at 0.
            this.pageView.playlistStep = -1;
            this.prefs.edit().putInt("reciterIndex", index).apply();
        }
        // Non-short-circuit |: isPlaying is read either way, and either one prepares the player.
        if (play | this.pageView.player.isPlaying()) {
            this.pageView.preparePlayer();
        }
    }

    /**
     * True when the recitation file is there. Otherwise it is downloaded, and played once it is in.
     */
    public boolean checkAudioFile(String path) {
        if (new File(path).exists()) {
            return true;
        }
        this.targetFile = path;
        // The file's folder is created before the download starts.
        new File(path).getParentFile().mkdirs();
        // The server path is the local path minus dataPath: dataPath + "a/b.mp3" is fetched from
        // serverUrl + "a/b.mp3". Index 5000 makes DownloadFinishRunnable prepare the player when
        // it is in.
        this.download(5000, this.serverUrl + path.substring(this.dataPath.length()), this.dataPath);
        return false;
    }

    /**
     * Downloads url into folder + "download.fw" with dialog 10; DownloadHandler names the file when it is in.
     */
    void download(int index, String url, String folder) {
        // Static, so the finishing runnable sees which download ran; only one download at a time
        // is tracked.
        selectedIndex = index;
        this.downloadPath = folder;
        new File(folder).mkdirs();
        this.progress = 0;
        // Both are reset so the dialog starts empty until the thread fills them.
        this.total = 0;
        // The URL's last segment titles dialog 10: "a/b/c.db" gives "c.db".
        this.statusText = url.substring(url.lastIndexOf('/') + 1);
        // Shown before the thread starts, since the thread sets the max of progressBar, which
        // onCreateDialog creates.
        this.showDialog(10);
        new Thread(new FileDownload(this, url)).start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 20 is the search progress; its max comes from progressMax, which search sets
        // before showDialog.
        if (id == 20) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setMessage("Searching");
            this.progressDialog.setMax(this.progressMax);
            return this.progressDialog;
        }
        // Every other id, here 10, is the download dialog; progressBar is kept in the field so
        // FileDownload can reach it.
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Downloading " + this.statusText);
        // Back and outside taps cannot close it.
        dialog.setCancelable(false);
        this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        dialog.setContentView(this.progressBar);
        return dialog;
    }

    public void addPlayList(String name, String list) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lst_qari", list);
        // Ids autoincrement, so lists keep their creation order in the playlist menu.
        this.db.insert("tab_multi_play", null, values);
    }

    /**
     * The editor of a list of reciters; a row id of 0 or below makes a new list.
     */
    public void showPlayListDialog(String name, String list, int rowId) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Reciters");
        dialog.setContentView(R.layout.play_list);
        EditText nameText = (EditText)dialog.findViewById(R.id.play_list_name);
        nameText.setText(name);
        TextView qariText = (TextView)dialog.findViewById(R.id.play_list_qaris);
        qariText.setText(list);
        LinearLayout reciters = (LinearLayout)dialog.findViewById(R.id.play_list_reciters);
        // One button per reciter name; each tap appends that name and a ';' to the list text.
        for (String reciter : this.pageView.reciterNames) {
            Button button = new Button(this);
            button.setText(reciter);
            button.setOnClickListener(new AddQariListener(this, qariText, reciter));
            reciters.addView(button);
        }
        dialog.findViewById(R.id.play_list_back).setOnClickListener(new BackspaceListener(this, qariText));
        dialog.findViewById(R.id.play_list_save).setOnClickListener(new SavePlayListener(this, qariText, nameText, rowId, dialog));
        dialog.findViewById(R.id.play_list_delete).setOnClickListener(new DeletePlayRowListener(this, rowId, dialog));
        dialog.findViewById(R.id.play_list_close).setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Plays a ';'-separated list of reciters: each ayah is recited by each of them in turn.
     */
    public void playQariList(String list) {
        // split drops trailing empty strings, so the ';' the editor adds after each name leaves no
        // empty entry: "A;B;" gives A and B.
        String[] names = list.split(";");
        int[] cycle = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // A name not in reciterNames gives -1.
            cycle[i] = Arrays.asList(this.pageView.reciterNames).indexOf(names[i]);
        }
        this.pageView.playlist = cycle;
        this.pageView.playlistStep = 0;
        // A save value of 0 keeps playlistStep at 0 and the stored reciter unchanged; play starts
        // from the highlighted ayah.
        this.selectReciter(cycle[0], 0, true);
    }

    // Bookmarks.

    public void addBookmark(String name, int sura, int aya) {
        ContentValues values = new ContentValues();
        values.put("txt", name);
        values.put("sura", sura);
        values.put("aya", aya);
        // sura and aya are stored 1-based, as openBookmarkMenu reads them.
        this.db.insert("tab_book_marks1", null, values);
    }

    // Recording.

    /**
     * After the last repeat with autoAdvance, records the reader in Voicer; its level comes back to onActivityResult.
     */
    public void onRepeatFinished() {
        // Paused, not stopped, while Voicer records.
        this.pageView.player.pause();
        Intent intent = new Intent(this, Voicer.class);
        // The window keeps clear of the ayah: at the top when the ayah is in the lower half.
        intent.putExtra("top", this.pageView.topOffset > this.pageView.getHeight() / 2);
        intent.putExtra("id", (int)this.pageView.pages[this.pageView.pageIndex].entryId);
        // (page - 2) / 20 + 1, capped at 30: page 22 gives 2, page 604 gives 31 capped to 30, and
        // page 1 gives 1, since -1 / 20 is 0 in Java.
        intent.putExtra("id_joze", Math.min(30, (this.pageView.pageNumber - 2) / 20 + 1));
        intent.putExtra("mic_sen", this.micSensitivity);
        intent.putExtra("sd_path", this.dataPath);
        // Request code 1 is the one onActivityResult checks for.
        this.startActivityForResult(intent, 1);
    }

    /**
     * Shows the recording's level on the page's meter; at its end Page moves on (above 70) or plays the ayah again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.pageView.meterLevel = data.getIntExtra("level", 0);
            // The frame counter goes back to 0 so the meter starts over.
            this.pageView.meterFrame = 0;
            this.pageView.invalidate();
        }
    }

    // Word lookup, translation and commentary.

    /**
     * assets/words.txt, a word a line: page, line, right and left edge (in 1/700 of the width), surah, ayah, word
     * and meaning, separated by tabs.
     */
    ArrayList<String[]> words() {
        // Read once and cached; a read error keeps the lines read so far, which may be none.
        if (this.words == null) {
            this.words = new ArrayList<String[]>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(this.getAssets().open("words.txt"), "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Lines are split without checks; callers index fields 0 to 7.
                    this.words.add(line.split("\t"));
                }
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return this.words;
    }

    /**
     * The word at column (0 to 700) on line (1 to 15) of that page, with its edges put in popupStartX and popupEndX,
     * or "" when there is none.
     */
    public String findWordAt(int page, int column, int line) {
        for (String[] word : this.words()) {
            // word[3] is the left edge and word[2] the right, so a word with edges 300 and 350
            // matches columns 300 to 350; every call parses each line again.
            if (Integer.parseInt(word[0]) == page && Integer.parseInt(word[1]) == line && Integer.parseInt(word[3]) <= column && column <= Integer.parseInt(word[2])) {
                this.pageView.popupStartX = Integer.parseInt(word[2]);
                this.pageView.popupEndX = Integer.parseInt(word[3]);
                // The first matching line wins.
                return word[6];
            }
        }
        return "";
    }

    public String translateWord(String word) {
        for (String[] entry : this.words()) {
            // Exact match on the word field; the first line holding the word gives its meaning.
            if (entry[6].equals(word)) {
                return entry[7];
            }
        }
        return "";
    }

    /**
     * A looked-up word's meaning is on screen: the recitation stops while it is read.
     */
    public void onPopupShown() {
        if (this.pageView.player.isPlaying()) {
            this.pageView.stopPlayer();
        }
    }

    /**
     * The text of a verse in table of the database file, or "" when it has none.
     */
    public String getVerseText(int sura, int aya, String file, String table) {
        SQLiteDatabase texts = this.textFiles.get(file);
        // Opened on first use and cached for the life of the activity.
        if (texts == null) {
            texts = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
            this.textFiles.put(file, texts);
        }
        // sura and aya are bound as arguments; table goes into the query as it is.
        Cursor cursor = texts.query(table, new String[] {"txt"}, "sura=? AND aya=?", new String[] {String.valueOf(sura), String.valueOf(aya)}, null, null, null);
        String text = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return text;
    }

    /**
     * Puts data file i to use, after downloading it when it isn't there: the translation under the highlighted ayah,
     * the commentary in commentView; a page archive is read by the page view from then on.
     */
    void useDataFile(int i) {
        String path = this.basePath + this.fileFolders[i] + this.fileNames[i] + this.fileExtensions[i];
        // A missing file is downloaded instead; DownloadFinishRunnable calls this again with the
        // same index once it is in.
        if (!new File(path).exists()) {
            // The URL mirrors the local layout: serverUrl + folder + name + extension.
            this.download(i, this.serverUrl + this.fileFolders[i] + this.fileNames[i] + this.fileExtensions[i], this.basePath + this.fileFolders[i]);
            return;
        }
        // Indices 2 and 3, the page archives, change no text fields; only the page view is reset.
        if (i == 0) {
            this.translationFile = path;
            this.translationTable = this.fileNames[i];
        } else if (i == 1) {
            this.commentFile = path;
            this.commentTable = this.fileNames[i];
            this.commentView.setVisibility(View.VISIBLE);
        }
        // All four choices are saved, so onCreate restores them at the next start.
        this.prefs.edit().putString("translationFile", this.translationFile).putString("translationTable", this.translationTable)
                .putString("commentFile", this.commentFile).putString("commentTable", this.commentTable).apply();
        this.pageView.initialized = false;
        this.pageView.invalidate();
    }

    // Search and settings.

    public void openSearch() {
        EditText query = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Search").setView(query).setPositiveButton("Search", new SearchListener(this, query)).show();
    }

    /**
     * Finds the verses whose words or meanings hold text, on a thread with dialog 20; onProgressComplete lists them.
     */
    void search(String text) {
        // Empty text stops here with a message, and no thread or dialog starts.
        if (text.length() == 0) {
            Toast.makeText(this, "Type a word to search for", Toast.LENGTH_SHORT).show();
            return;
        }
        // Results and progress are reset before the dialog, whose max is progressMax: one step per
        // line of words.txt.
        this.foundVerses.clear();
        this.progressValue = 0;
        this.progressMax = this.words().size();
        this.showDialog(20);
        // The query is lowercased once here, before the task gets it.
        new Thread(new SearchTask(this, text.toLowerCase())).start();
    }

    public void onProgressComplete() {
        if (this.foundVerses.isEmpty()) {
            Toast.makeText(this, "Nothing found", Toast.LENGTH_SHORT).show();
            return;
        }
        MenuPopup popup = new MenuPopup(this);
        for (int[] verse : this.foundVerses) {
            // Each result is [surah, ayah], with the surah 1-based for the name.
            this.addItem(popup, this.surahNames[verse[0] - 1] + " " + verse[1], null, new SearchResultListener(this, popup, verse[0], verse[1]));
        }
        popup.show();
    }

    public void openSettings() {
        View view = this.getLayoutInflater().inflate(R.layout.settings, null);
        RadioGroup theme = (RadioGroup)view.findViewById(R.id.settings_theme);
        // The button is picked by position: themeIndex 2 checks the third child.
        theme.check(theme.getChildAt(this.themeIndex).getId());
        RadioGroup edition = (RadioGroup)view.findViewById(R.id.settings_edition);
        // The first edition button when the prefix is empty, else the second.
        edition.check(edition.getChildAt(this.editionPrefix.length() == 0 ? 0 : 1).getId());
        ((EditText)view.findViewById(R.id.settings_repeat)).setText(String.valueOf(this.pageView.repeatCount));
        ((CheckBox)view.findViewById(R.id.settings_auto)).setChecked(this.pageView.autoAdvance);
        ((SeekBar)view.findViewById(R.id.settings_mic)).setProgress(Math.round(this.micSensitivity * 10.0F) - 1);
        // The inflated view goes to SaveSettingsListener, which reads it when Save is tapped.
        new AlertDialog.Builder(this).setTitle("Settings").setView(view).setPositiveButton("Save", new SaveSettingsListener(this, view)).show();
    }
}
