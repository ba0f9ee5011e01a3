package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The bar over the cover thumbnails: a frame as tall as the bar and coverCount thumbnails wide is
 * dragged along it, and its place is the progress from 0 (left) to 1 (right).
 */
public class CoverSeekBar extends View {

    public interface OnCoverSeekBarChangeListener {
        void onSeekProgress(float progress);

        void onSeekStart();

        void onSeekStop();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCoverSeekBarChangeListener listener;
    private float progress;
    private int coverCount = 1;

    public CoverSeekBar(Context context) {
        this(context, null);
    }

    public CoverSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public void setOnCoverSeekBarChangeListener(OnCoverSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the frame without telling the listener.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setCoverCount(int coverCount) {
        this.coverCount = Math.max(1, coverCount);
        invalidate();
    }

    private float frameWidth() {
        return Math.min(getWidth(), (float) getHeight() * coverCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = (getWidth() - frameWidth()) * progress;
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(left + inset, inset, left + frameWidth() - inset, getHeight() - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onSeekStart();
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSeekStop();
                }
                return true;
            default:
                return true;
        }
    }

    private void seekTo(float x) {
        float room = getWidth() - frameWidth();
        setProgress(room <= 0 ? 0 : (x - frameWidth() / 2) / room);
        if (listener != null) {
            listener.onSeekProgress(progress);
        }
    }
}
