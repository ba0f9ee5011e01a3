/*
 * Draws a drawable in place of text, centered on the font's line height rather than sitting on the
 * baseline. getSize and draw both get the drawable through getCachedDrawable, which fetches it,
 * sizes it and keeps it behind a weak reference. Its bounds are a square of the font's line
 * spacing unless setFixedSize chose a size.
 */
package com.velbeno.gifshow.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * Span that replaces text with an image and allows vertical alignment.
 */
public class CenteredImageSpan extends ImageSpan {
    private WeakReference<Drawable> drawableRef;

    public boolean useDefaultBounds = true;

    private Rect fixedBounds;

    /**
     * Only takes effect when a drawable is next fetched, so call it before the span is first
     * measured.
     */
    public void setFixedSize(int width, int height) {
        useDefaultBounds = false;
        fixedBounds = new Rect(0, 0, width, height);
    }

    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    /**
     * @param drawable image to use.
     * @param text source string passed to the ImageSpan superclass.
     */
    public CenteredImageSpan(Drawable drawable, String text) {
        super(drawable, text, ALIGN_BASELINE);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmIntPaint) {

        Drawable d = getCachedDrawable(paint);
        Rect rect = d.getBounds();
        if (fmIntPaint != null) {
            // Fills the caller's metrics from the paint, so the line keeps the text's height
            // instead of growing to fit the image.
            paint.getFontMetricsInt(fmIntPaint);
            fmIntPaint.ascent = fmIntPaint.ascent;
            fmIntPaint.descent = fmIntPaint.descent;
            fmIntPaint.top = fmIntPaint.top;
            fmIntPaint.bottom = fmIntPaint.bottom;
        }

        // The width reserved in the line; bounds are set from x 0, so right equals the drawable's
        // width.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float xPos, int top, int yPos,
            int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable(paint);
        if (paint instanceof TextPaint) {
            drawable.setState(((TextPaint) paint).drawableState);
        }
        int fontHeight = paint.getFontMetricsInt(fontMetrics);
        int transY = yPos + fontMetrics.ascent;
        // Centers the drawable in the font's height: with ascent -30, a line height of 40 and a 20
        // pixel drawable, gap is 10, so the top lands 20 pixels above the baseline.
        int gap = (fontHeight - (drawable.getBounds().bottom - drawable.getBounds().top)) / 2;
        transY += gap;

        canvas.save();
        canvas.translate(xPos, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable(Paint paint) {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            if (useDefaultBounds) {
                // getFontMetricsInt(null) returns the font's line spacing, so a 40 pixel line
                // gives a 40x40 drawable.
                final int fontMetricsInt = paint.getFontMetricsInt(null);
                d.setBounds(0, 0, fontMetricsInt, fontMetricsInt);
            } else if (fixedBounds != null) {
                d.setBounds(fixedBounds);
            }

            // If the drawable is collected, the next call fetches and sizes it again.
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
