/*
 * A horizontal "-", value, "+" control that routes each button's click, long click and touch
 * events back to this view. A tap calls setCurrent once with ±1. A long press sets step and posts
 * this Runnable, which steps and reposts itself every speed milliseconds. Lifting or cancelling
 * the touch removes the pending post. Every change goes through setCurrent, which clamps the value
 * and refreshes the text.
 */
package com.dorridex.way.Eghra_Free;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a number from rangeStart to rangeEnd with "-" and "+" buttons. A tap steps once; holding a button keeps
 * stepping every speed milliseconds until it is released.
 */
public final class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Runnable {
    /**
     * Set rangeStart and rangeEnd before calling setCurrent; both start at 0, so until then every
     * value clamps to 0.
     */
    public int rangeStart = 0;
    public int rangeEnd = 0;
    public int current = 0;
    private long speed = 300L;
    private int step = 0;
    private final Handler repeater = new Handler();
    private final TextView value;
    /**
     * Kept so the handlers can tell "-" from "+"; any other view counts as "+".
     */
    private final Button down;

    public NumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.down = this.addButton("-");
        this.value = new TextView(context);
        this.value.setTextSize(24.0F);
        this.value.setPadding(24, 0, 24, 0);
        this.addView(this.value);
        this.addButton("+");
    }

    private Button addButton(final String text) {
        final Button button = new Button(this.getContext());
        button.setText(text);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        button.setOnTouchListener(this);
        this.addView(button);
        return button;
    }

    public final void setSpeed(final long speed) {
        this.speed = speed;
    }

    /**
     * Shows value, kept within the range.
     */
    public final void setCurrent(final int value) {
        // For example, with range 1..10 a value of 11 gives min(10, 11) = 10, then max(1, 10) =
        // 10. If rangeEnd is below rangeStart, the result is always rangeStart.
        this.current = Math.max(this.rangeStart, Math.min(this.rangeEnd, value));
        this.value.setText(String.valueOf(this.current));
    }

    @Override
    public final void onClick(final View view) {
        this.setCurrent(this.current + (view == this.down ? -1 : 1));
    }

    @Override
    public final boolean onLongClick(final View view) {
        this.step = view == this.down ? -1 : 1;
        this.repeater.post(this);
        // Returning true consumes the long press, so the release does not also fire a one-step
        // click.
        return true;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.repeater.removeCallbacks(this);
        }
        // Returns false so the button still runs its own click and long-click handling.
        return false;
    }

    @Override
    public final void run() {
        this.setCurrent(this.current + this.step);
        // Only removeCallbacks in onTouch ends this loop; at a range bound it keeps posting while
        // the value stays clamped.
        this.repeater.postDelayed(this, this.speed);
    }
}
