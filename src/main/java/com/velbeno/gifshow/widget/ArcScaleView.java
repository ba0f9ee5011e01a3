package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The camera's zoom scale: ticks from 1 to the camera's maximum zoom along the bottom edge, the
 * current value under a pointer in the middle. Dragging it sideways picks a zoom; when left
 * alone for a while after showing it asks to be hidden.
 */
public class ArcScaleView extends View {

    static final int TICK_COLOR = 0xB3FFFFFF;
    static final int POINTER_COLOR = 0xFFFF8000;
    static final long AUTO_HIDE_DELAY = 2000;

    /**
     * The zoom under the pointer.
     */
    public int currentValue = 1;
    private int maxSupportNum = 1;
    private ArcScaleViewListener arcScaleViewListener;
    private SelectScaleListener selectScaleListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private float lastX;
    private final Runnable requestHide = new Runnable() {
        @Override
        public void run() {
            if (ArcScaleView.this.arcScaleViewListener != null) {
                ArcScaleView.this.arcScaleViewListener.onRequestHide();
            }
        }
    };

    public ArcScaleView(Context context) {
        this(context, null);
    }

    public ArcScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        this.tickSpacing = 6 * density;
        this.paint.setStrokeWidth(density);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxSupportNum(int max) {
        this.maxSupportNum = Math.max(1, max);
        this.invalidate();
    }

    public int getMaxSupportZoom() {
        return this.maxSupportNum;
    }

    /**
     * The height it slides in and out by.
     */
    public int getViewHeight() {
        return this.getHeight() > 0 ? this.getHeight() : this.getMeasuredHeight();
    }

    public void setArcScaleViewListener(ArcScaleViewListener listener) {
        this.arcScaleViewListener = listener;
    }

    public void setSelectScaleListener(SelectScaleListener listener) {
        this.selectScaleListener = listener;
    }

    public void setSelectValue(int value) {
        this.currentValue = Math.max(1, Math.min(value, this.maxSupportNum));
        this.invalidate();
    }

    /**
     * Shows the value, as the zoom changed elsewhere; the select listener is not told.
     */
    public void scrollTo(int value, boolean keepShown) {
        this.setSelectValue(value);
        if (keepShown) {
            this.startAutoHide();
        }
    }

    /**
     * Asks to be hidden once left alone for a while.
     */
    public void startAutoHide() {
        this.removeCallbacks(this.requestHide);
        this.postDelayed(this.requestHide, AUTO_HIDE_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.removeCallbacks(this.requestHide);
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((this.lastX - event.getX()) / this.tickSpacing);
                if (steps != 0) {
                    this.lastX -= steps * this.tickSpacing;
                    int value = Math.max(1, Math.min(this.currentValue + steps, this.maxSupportNum));
                    if (value != this.currentValue) {
                        this.setSelectValue(value);
                        if (this.selectScaleListener != null) {
                            this.selectScaleListener.onScaleSelected(value);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.startAutoHide();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = this.getWidth() / 2f;
        float bottom = this.getHeight();
        this.paint.setColor(TICK_COLOR);
        for (int value = 1; value <= this.maxSupportNum; value++) {
            float x = center + (value - this.currentValue) * this.tickSpacing;
            if (x < 0 || x > this.getWidth()) {
                continue;
            }
            float length = value % 10 == 0 ? bottom / 3 : bottom / 6;
            canvas.drawLine(x, bottom - length, x, bottom, this.paint);
        }
        this.paint.setColor(POINTER_COLOR);
        canvas.drawLine(center, bottom / 3, center, bottom, this.paint);
        canvas.drawText(this.currentValue + "x", center, bottom / 3 - this.paint.descent(), this.paint);
    }

    public interface ArcScaleViewListener {
        void onRequestHide();
    }

    public interface SelectScaleListener {
        void onScaleSelected(int value);
    }
}
