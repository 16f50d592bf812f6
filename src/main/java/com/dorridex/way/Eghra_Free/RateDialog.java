/*
 * Asks the user to rate the app. appLaunched counts starts in the private "apprater" preferences
 * and saves the time of the first start. Once both limits are met, it calls showRateDialog, which
 * builds a dialog in code with a message and three buttons. The same preferences editor is passed
 * on to the No thanks button's listener.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RateDialog
{
    static final String APP_PNAME = "com.dorridex.way.Eghra_Free";
    private static final String APP_TITLE = "Eghra Free Learn Quran";
    /**
     * Both limits must hold: at least 7 starts, and at least 3 days since the first saved start.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    
    /**
     * Counts this start; once the app has been started LAUNCHES_UNTIL_PROMPT times over DAYS_UNTIL_PROMPT days, the
     * prompt shows, unless "No, thanks" was chosen.
     */
    public static void appLaunched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();
        final long launchCount = prefs.getLong("launch_count", 0L) + 1L;
        editor.putLong("launch_count", launchCount);
        // A stored 0 means no first start has been saved yet, so this start becomes the first one.
        long firstLaunch = prefs.getLong("date_firstlaunch", 0L);
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        // commit writes synchronously, so the new count and first-start time are stored before the
        // dialog can appear.
        editor.commit();
        // Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, and the L suffixes keep the
        // product in long. For example, a 7th start on day 4 shows the prompt. Later starts pass
        // both tests too, because the count here only grows.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60L * 60L * 1000L) {
            showRateDialog(context, editor);
        }
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate " + APP_TITLE);
        final LinearLayout contentView = new LinearLayout(context);
        // The views stack in the order they are added.
        contentView.setOrientation(LinearLayout.VERTICAL);
        final TextView view = new TextView(context);
        view.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        // TextView.setWidth takes pixels, so the text is 240 pixels wide whatever the screen
        // density.
        view.setWidth(240);
        view.setPadding(4, 0, 4, 10);
        contentView.addView(view);
        final Button rateButton = new Button(context);
        rateButton.setText("Rate " + APP_TITLE);
        rateButton.setOnClickListener(new RateButtonListener(context, dialog));
        contentView.addView(rateButton);
        final Button laterButton = new Button(context);
        laterButton.setText("Remind me later");
        laterButton.setOnClickListener(new RemindLaterListener(dialog));
        contentView.addView(laterButton);
        final Button noThanksButton = new Button(context);
        noThanksButton.setText("No, thanks");
        noThanksButton.setOnClickListener(new NoThanksListener(editor, dialog));
        contentView.addView(noThanksButton);
        dialog.setContentView(contentView);
        dialog.show();
    }
}
