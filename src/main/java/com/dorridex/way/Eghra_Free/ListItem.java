/*
 * Plain holder for one menu row: title, subtitle, icon, typeface, click listener and an int level.
 * Each setter stores its value as given with no checks, and each getter returns it unchanged.
 */
package com.dorridex.way.Eghra_Free;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ListItem {

    private String title;

    private String subtitle;

    private Drawable icon;

    /**
     * Each object getter returns null until its setter has been called, and level starts at 0.
     */
    private View.OnClickListener listener;
    private Typeface typeface;

    /**
     * ChapterSelectListener uses level directly as an index into suraStartPages, while
     * VersePickerListener adds 1 to it to get a 1-based sura number.
     */
    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(final int level) {
        this.level = level;
    }

    public final void setTypeface(final Typeface typeface) {
        this.typeface = typeface;
    }

    public final void setIcon(final Drawable icon) {
        this.icon = icon;
    }

    public final void setListener(final View.OnClickListener listener) {
        this.listener = listener;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final Typeface getTypeface() {
        return typeface;
    }

    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final View.OnClickListener getListener() {
        return listener;
    }

}
