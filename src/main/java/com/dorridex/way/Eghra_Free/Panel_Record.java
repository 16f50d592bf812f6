/*
 * Draws the given bitmap at its top-left corner and asks for at least size by size pixels; the
 * bitmap is not scaled to fit that size.
 */
package com.dorridex.way.Eghra_Free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Voicer's window while it records: the microphone image, size pixels square.
 */
public final class Panel_Record extends View {
    private final Bitmap image;

    public Panel_Record(final Voicer voicer, final Bitmap image, final int size) {
        super(voicer);
        this.image = image;
        this.setMinimumWidth(size);
        this.setMinimumHeight(size);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // A null paint draws the bitmap with default settings.
        canvas.drawBitmap(this.image, 0.0F, 0.0F, null);
    }
}
