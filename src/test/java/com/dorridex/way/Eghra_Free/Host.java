package com.dorridex.way.Eghra_Free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import content.ContentServer;

/**
 * The host's part in the tests and the start: starting Main against the content stand-in, drawing frames, letting
 * the main looper and the background threads run, and a user's taps.
 */
final class Host {
    private Host() {
    }

    /** Main started against the content stand-in, with its first frame drawn. */
    static Main start(ContentServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("serverUrl", server.url()).commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        frame(main);
        return main;
    }

    /** Runs what is due on the main looper, then draws the window as a frame would. */
    static Bitmap frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets background threads and the main looper run until condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Taps the view showing text in the tree under root: the text's view or the nearest parent that takes taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View)view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView)root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++) {
                View found = find(((ViewGroup)root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
