package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button with a badge at its top right corner that shows a count; 0 hides it.
 */
public class IconifyImageButton extends ImageButton {

    static final int BADGE_COLOR = 0xFFFF3B30;
    static final int BADGE_TEXT_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;

    public IconifyImageButton(Context context) {
        this(context, null);
    }

    public IconifyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.number <= 0) {
            return;
        }
        String text = this.number > 99 ? "99+" : String.valueOf(this.number);
        float radius = Math.max(this.paint.getTextSize(), this.paint.measureText(text) / 2 + this.paint.getTextSize() / 3);
        float cx = this.getWidth() - radius;
        float cy = radius;
        this.paint.setColor(BADGE_COLOR);
        canvas.drawCircle(cx, cy, radius, this.paint);
        this.paint.setColor(BADGE_TEXT_COLOR);
        canvas.drawText(text, cx, cy - (this.paint.ascent() + this.paint.descent()) / 2, this.paint);
    }
}
