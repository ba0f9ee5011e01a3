package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks the part of a song to use: a bar for the song's length with a start and an end cursor to
 * drag, and the playing position drawn over it. Positions are told in milliseconds.
 */
public class MusicClipView extends View {

    static final int MAX = 1000;
    static final int BAR_COLOR = 0xFFD9D9D9;
    static final int CLIP_COLOR = 0xFFFF8000;
    static final int PROGRESS_COLOR = 0xFF4A4A4A;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int duration;
    private int progress;
    // The cursors, in the units of getMax()
    private int start;
    private int end = MAX;
    private boolean draggingStart;
    private CursorChangedListener cursorChangedListener;

    public MusicClipView(Context context) {
        this(context, null);
    }

    public MusicClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The units of setProgress.
     */
    public int getMax() {
        return MAX;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /**
     * @param duration the song's length in milliseconds; the cursors go back to its ends
     */
    public void setDuration(int duration) {
        this.duration = duration;
        this.start = 0;
        this.end = MAX;
        this.invalidate();
    }

    public void setCursorChangedListener(CursorChangedListener listener) {
        this.cursorChangedListener = listener;
    }

    private int valueAt(float x) {
        return (int) Math.max(0, Math.min(MAX, x * MAX / Math.max(1, this.getWidth())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = this.valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.draggingStart = Math.abs(value - this.start) <= Math.abs(value - this.end);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.draggingStart) {
                    this.start = Math.min(value, this.end);
                } else {
                    this.end = Math.max(value, this.start);
                }
                this.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (this.cursorChangedListener != null) {
                    if (this.draggingStart) {
                        this.cursorChangedListener.onStartCursorChanged((long) this.start * this.duration / MAX);
                    } else {
                        this.cursorChangedListener.onEndCursorChanged((long) this.end * this.duration / MAX);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = this.getWidth();
        float height = this.getHeight();
        float top = height / 3;
        float bottom = height * 2 / 3;
        this.paint.setColor(BAR_COLOR);
        canvas.drawRect(0, top, width, bottom, this.paint);
        this.paint.setColor(CLIP_COLOR);
        canvas.drawRect(width * this.start / MAX, top, width * this.end / MAX, bottom, this.paint);
        canvas.drawRect(width * this.start / MAX, 0, width * this.start / MAX + 4, height, this.paint);
        canvas.drawRect(width * this.end / MAX - 4, 0, width * this.end / MAX, height, this.paint);
        this.paint.setColor(PROGRESS_COLOR);
        canvas.drawRect(width * this.progress / MAX - 1, top, width * this.progress / MAX + 1, bottom, this.paint);
    }

    public interface CursorChangedListener {
        void onStartCursorChanged(long position);

        void onEndCursorChanged(long position);
    }
}
