/*
 * Draws the 27 index characters, '#' then A to Z, in equal-height slots down the view and reports
 * which one the finger is over. Each touch event maps its y position to a slot, and moving into a
 * new slot notifies the listener with that letter. Lifting or cancelling the gesture sends null
 * and clears the selection. LetterSortedList registers the listener to scroll its list and show
 * the chosen letter.
 */
package com.velbeno.gifshow.widget.letterlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.utility.DisplayUtils;

public final class ListLetterBar extends View {

    private static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    private Paint paint;

    /**
     * This is the last reported slot, or -1 when none, so the listener hears once per slot change
     * rather than on every move.
     */
    private int selectedIndex = -1;

    private OnLetterChangedListener listener;

    public ListLetterBar(Context context) {
        super(context);
        setupPaint(context);
    }

    public ListLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint(context);
    }

    public ListLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int horizontalCenter = this.getWidth() / 2;
        // Integer division gives each slot a whole number of pixels; a 540 px tall bar gives 20 px
        // slots.
        int stepY = this.getHeight() / letters.length;
        float desiredTextSize = stepY * 0.7f;

        // Text size only shrinks, down to 70% of a slot, and never grows back, so a later taller
        // layout keeps the smaller size; with 20 px slots the cap is 14 px.
        if (paint.getTextSize() >= desiredTextSize) {
            paint.setTextSize(desiredTextSize);
        }

        for (int lp = 0; lp < letters.length; lp++) {
            float pw = paint.measureText(letters[lp]);
            // Each letter is centred horizontally, and its baseline sits on the bottom edge of its
            // slot.
            canvas.drawText(letters[lp], horizontalCenter - pw / 2, stepY * lp
                    + stepY, paint);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int selected;
        final OnLetterChangedListener listener = this.listener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (listener != null) {
                    listener.onLetterChanged(null);
                }
                selectedIndex = -1;
                invalidate();
                break;
            }

            default: {
                float y = event.getY();
                // This maps y to a slot: on a 540 px bar, y = 130 gives 130 / 540 * 27 = 6.5,
                // which truncates to slot 6, the letter 'F'.
                selected = (int) ((y / this.getHeight()) * letters.length);
                if (selectedIndex != selected) {
                    // Indices outside 0..26, from touches well past the bar's ends, are ignored,
                    // and the last selection stays.
                    if (selected >= 0 && selected < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[selected]);
                        }
                        selectedIndex = selected;
                        invalidate();
                    }
                }
            }
        }
        // The event is always consumed, so the bar keeps receiving the rest of the gesture.
        return true;
    }

    final void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    private void setupPaint(Context context) {
        paint = new Paint();
        paint.setTextSize(DisplayUtils.dpToPx(context, 10.0f));
        paint.setColor(Color.rgb(56, 111, 194));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
    }

    /**
     * 自定义的回调接口，用于获取用户当前选择的索引字符
     */
    interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
