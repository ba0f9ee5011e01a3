package com.velbeno.gifshow.widget;

import android.text.TextPaint;

/**
 * Finds the largest text size between minTextSize and maxTextSize at which a text fits a width.
 */
public class LoadingHelper {

    public float minTextSize;
    public float maxTextSize;

    /**
     * The largest size, in pixels, at which the text is no wider than the width; minTextSize when
     * none is. The paint keeps its own size.
     */
    public float fitTextSize(TextPaint paint, int width, CharSequence text) {
        TextPaint measurer = new TextPaint(paint);
        float low = this.minTextSize;
        float high = this.maxTextSize;
        if (text == null || width <= 0) {
            return high;
        }
        // Halves the range until it is half a pixel wide
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            measurer.setTextSize(size);
            if (measurer.measureText(text, 0, text.length()) <= width) {
                low = size;
            } else {
                high = size;
            }
        }
        measurer.setTextSize(high);
        return measurer.measureText(text, 0, text.length()) <= width ? high : low;
    }
}
