/*
 * Draws a ring of a fixed radius, a progress arc over it and an upward arrow of three lines in the
 * middle, all with one shared stroke Paint. onMeasure sizes the view to the circle's diameter plus
 * the thicker stroke and padding unless the parent gives an exact size, and onDraw offsets the
 * canvas by the same padding and half stroke so the drawing fits that box. setStatus stores a
 * Status and redraws.
 */
package com.velbeno.gifshow.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ProgressBar;

public final class CircleProgressBar extends ProgressBar {
    protected int progressColor;
    protected int progressStrokeWidth;

    protected int backgroundColor;
    protected int backgroundStrokeWidth;

    private int radius;

    protected Paint strokePaint;

    public final Status getStatus() {
        return status;
    }

    public enum Status {
        End,
        Starting
    }

    private Status status;

    public final void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Room is made for the thicker stroke: radius 20, strokes 4 and 2, no padding gives a 44
        // px square.
        int stroke = Math.max(progressStrokeWidth, backgroundStrokeWidth);

        int newHeight = MeasureSpec.makeMeasureSpec(radius * 2 + stroke + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);

        // An exact size from the parent wins over the computed one.
        if (heightMode == MeasureSpec.EXACTLY)
            newHeight = heightMeasureSpec;

        int newWidth = MeasureSpec.makeMeasureSpec(radius * 2 + stroke + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);

        if (widthMode == MeasureSpec.EXACTLY)
            newWidth = widthMeasureSpec;

        super.onMeasure(newWidth, newHeight);
    }

    @Override
    protected final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore keep the translation from reaching later drawing.
        canvas.save();
        float halfStroke = Math.max(progressStrokeWidth, backgroundStrokeWidth) / 2f;
        // Shifting by half the stroke keeps the ring's outer edge inside the padding.
        canvas.translate(getPaddingLeft() + halfStroke, getPaddingTop() + halfStroke);

        strokePaint.setStyle(Paint.Style.STROKE);

        strokePaint.setColor(backgroundColor);
        strokePaint.setStrokeWidth(backgroundStrokeWidth);

        canvas.drawCircle(radius, radius, radius, strokePaint);

        strokePaint.setColor(progressColor);
        strokePaint.setStrokeWidth(progressStrokeWidth);

        // Sweep in degrees: progress 25 of 100 gives 90, drawn clockwise from 3 o'clock.
        float progress = getProgress() * 1.0f / getMax() * 360;

        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, progress, false, strokePaint);

        int cx = radius;
        // Arrow tip and wings scale with the radius: radius 20 puts the tip at (20, 12), the
        // shaft's end at (20, 28) and the wings at (14, 18) and (26, 18).
        int cy = radius * 3 / 5;

        canvas.drawLine(cx, cy, cx, radius * 7 / 5, strokePaint);
        canvas.drawLine(cx, cy, radius * 7 / 10, radius * 9 / 10, strokePaint);
        canvas.drawLine(cx, cy, radius * 13 / 10, radius * 9 / 10, strokePaint);

        canvas.restore();
    }

    protected CircleProgressBar() {
        super(null);
    }
}
