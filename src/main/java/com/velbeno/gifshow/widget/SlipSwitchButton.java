package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb at its left (off) or right (on) end. A
 * tap, or sliding the thumb past the middle, switches it, and every change of state, by the user
 * or by setSwitch, is told to the listener.
 */
public class SlipSwitchButton extends View {

    static final int ON_COLOR = 0xFFFF8000;
    static final int OFF_COLOR = 0xFFD9D9D9;
    static final int THUMB_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean switchOn;
    private OnSwitchChangeListener onSwitchChangeListener;
    // Where a slide of the thumb started, or -1 when no slide is under way
    private float slideStartX = -1;
    private boolean slid;

    public SlipSwitchButton(Context context) {
        this(context, null);
    }

    public SlipSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public final boolean getSwitch() {
        return this.switchOn;
    }

    public final void setSwitch(boolean on) {
        if (this.switchOn == on) {
            return;
        }
        this.switchOn = on;
        this.invalidate();
        if (this.onSwitchChangeListener != null) {
            this.onSwitchChangeListener.onSwitchChanged(this, on);
        }
    }

    public final OnSwitchChangeListener getOnSwitchChangeListener() {
        return this.onSwitchChangeListener;
    }

    public final void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.onSwitchChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        this.setSwitch(!this.switchOn);
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.slideStartX = event.getX();
                this.slid = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.slideStartX >= 0 && Math.abs(event.getX() - this.slideStartX) > this.getWidth() / 4f) {
                    this.slid = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.slid) {
                    // A slide leaves the thumb on the side where the finger is lifted
                    this.slideStartX = -1;
                    this.setPressed(false);
                    this.setSwitch(event.getX() > this.getWidth() / 2f);
                    return true;
                }
                this.slideStartX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.slideStartX = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = this.getResources().getDisplayMetrics().density;
        this.setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = this.getHeight();
        float radius = height / 2f;
        this.track.set(0, 0, this.getWidth(), height);
        this.paint.setColor(this.switchOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(this.track, radius, radius, this.paint);
        float inset = height / 14f;
        float thumbX = this.switchOn ? this.getWidth() - radius : radius;
        this.paint.setColor(THUMB_COLOR);
        canvas.drawCircle(thumbX, radius, radius - inset, this.paint);
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SlipSwitchButton switchButton, boolean isChecked);
    }
}
