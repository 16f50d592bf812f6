/*
 * A scrolling dialog with no title bar, holding a vertical list with one row per ListItem. The
 * constructor wraps the list in a ScrollView so that long menus scroll. addItem appends a row with
 * an optional icon, the title and an optional subtitle. Rows show in the order addItem is called.
 * A tap on a row goes straight to that item's own listener, so the popup never dismisses itself;
 * listeners such as SearchResultListener must dismiss it.
 */
package com.dorridex.way.Eghra_Free;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A popup listing ListItems; a tap on an entry runs that item's listener.
 */
public final class MenuPopup extends Dialog {
    private final LinearLayout list;

    public MenuPopup(final Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the window would already be
        // set up with a title.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.list = new LinearLayout(context);
        this.list.setOrientation(LinearLayout.VERTICAL);
        final ScrollView scroll = new ScrollView(context);
        scroll.addView(this.list);
        this.setContentView(scroll);
    }

    public final void addItem(final ListItem item) {
        final LinearLayout row = new LinearLayout(this.getContext());
        row.setPadding(16, 12, 16, 12);
        // Items without an icon get no ImageView, so their text starts at the row's left padding.
        if (item.getIcon() != null) {
            final ImageView icon = new ImageView(this.getContext());
            icon.setImageDrawable(item.getIcon());
            row.addView(icon);
        }
        final LinearLayout texts = new LinearLayout(this.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this.getContext());
        title.setText(item.getTitle());
        title.setTextSize(18.0F);
        if (item.getTypeface() != null) {
            title.setTypeface(item.getTypeface());
        }
        texts.addView(title);
        if (item.getSubtitle() != null) {
            final TextView subtitle = new TextView(this.getContext());
            subtitle.setText(item.getSubtitle());
            texts.addView(subtitle);
        }
        row.addView(texts);
        // The listener is set on the whole row, so a tap anywhere on it fires, not only on the
        // title.
        row.setOnClickListener(item.getListener());
        this.list.addView(row);
    }
}
