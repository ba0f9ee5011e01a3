package com.velbeno.gifshow.widget;

import android.text.TextPaint;

/**
 * Finds the text size, from startSize down to minSize, at which a text fits a width on one line.
 * The spacing is what a fit by height lays the lines out with.
 */
public class TextSizeMeasurer {

    public float minSize;
    public float startSize;
    public float spacingMult = 1.0f;
    public float spacingAdd;

    /**
     * Shrinks the size one pixel at a time until the text is no wider than the width, or minSize
     * is reached.
     */
    public float measure(TextPaint paint, int width, CharSequence text) {
        TextPaint measurer = new TextPaint(paint);
        float size = this.startSize > 0 ? this.startSize : paint.getTextSize();
        while (true) {
            measurer.setTextSize(size);
            if (measurer.measureText(text, 0, text.length()) <= width || size <= this.minSize) {
                return size;
            }
            size = Math.max(size - 1.0f, this.minSize);
        }
    }
}
