/*
 * Helpers that act as the user and the display in the Robolectric tests. start stores the server
 * URL before building Main. frame runs pending main-looper work and then draws, and waitFor
 * alternates real sleeps with looper time so that background work can finish. The touch helpers
 * dispatch events straight to pageView on a grid of 700 columns by 15 lines scaled to its size.
 * The text helpers search view trees depth-first for an exact match.
 */
package com.dorridex.way.Eghra_Free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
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
        // commit writes before it returns, so the value is stored before Main is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("serverUrl", server.url()).commit();
        // setup takes the activity through create, start, resume and becoming visible.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        frame(main);
        return main;
    }

    /** Runs what is due on the main looper, then draws the window as a frame would. */
    static Bitmap frame(Activity activity) {
        // Pending main-looper work runs first, so the drawn bitmap reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets background threads and the main looper run, 50 ms at a time, until condition holds; at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms each give 10 s of real sleep for background threads and the
        // same amount of looper time, stopping as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        // The condition is checked once more, so one met during the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the main looper's clock run on by ms, with what falls due. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no meta state, dispatched directly to the view and recycled
        // afterwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger dragged across the page's lower half, then the curl left to finish and a frame drawn. */
    static void drag(Main main, float fromX, float toX) {
        // The drag runs three quarters of the way down the page.
        float y = main.pageView.getHeight() * 0.75F;
        touch(main.pageView, MotionEvent.ACTION_DOWN, fromX, y);
        // Ten evenly spaced moves: a drag from 100 to 600 lands at 150, 200, up to 600.
        for (int i = 1; i <= 10; i++) {
            touch(main.pageView, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        touch(main.pageView, MotionEvent.ACTION_UP, toX, y);
        // Three seconds of looper time let the curl finish before the frame is drawn.
        idleFor(3000);
        frame(main);
    }

    /** A tap on the page at column (0 to 700) of line (1 to 15). */
    static void tapPage(Main main, int column, int line) {
        // Columns 0 to 700 span the width, so on a 720-pixel view column 500 is about 514 pixels.
        float x = column * main.pageView.getWidth() / 700.0F;
        float y = (line - 0.5F) * main.pageView.getHeight() / 15.0F;
        touch(main.pageView, MotionEvent.ACTION_DOWN, x, y);
        touch(main.pageView, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on entry i of the page shown. */
    static void tapEntry(Main main, int i) {
        // The tap lands five columns before the entry's startX, on its startLine.
        tapPage(main, main.pageView.pages[i].startX - 5, main.pageView.pages[i].startLine);
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Taps the first view showing text in the tree under root that takes taps: the view itself or its nearest
     * clickable parent, or its row in a list.
     */
    static void tap(View root, String text) {
        if (!tapIn(root, text)) {
            throw new AssertionError("no view to tap shows " + text);
        }
        // The looper is idled after the tap, so work that the click posted runs before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tapIn(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView)root).getText())) {
            // Walks up from the matching text: the first ancestor whose parent is an AdapterView
            // is clicked as that list's row; otherwise the first clickable view on the way up, the
            // match itself included, is clicked.
            for (View view = root; view.getParent() instanceof View; view = (View)view.getParent()) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>)view.getParent();
                    int position = list.getPositionForView(view);
                    return list.performItemClick(view, position, list.getItemIdAtPosition(position));
                }
                if (view.isClickable()) {
                    // Counts as a tap even when performClick reports that no listener handled it.
                    return view.performClick() || true;
                }
            }
        }
        // Searches depth-first in child order, so the first match in layout order is tapped; a
        // match with no clickable ancestor and no list is passed over.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++) {
                if (tapIn(((ViewGroup)root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of that type in the tree under root. */
    static <T extends View> T first(View root, Class<T> type) {
        // Pre-order search: the root is tried before its children, and null means there is no view
        // of that type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++) {
            T found = first(((ViewGroup)root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first TextView in pre-order whose text equals the given text exactly, whether or
     * not it takes taps, or null if there is none.
     */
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
