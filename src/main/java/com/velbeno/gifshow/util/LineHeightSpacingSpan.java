/*
 * Makes each line it covers taller by adding half the spacing above and half below, through the
 * font metrics the layout passes in.
 */
package com.velbeno.gifshow.util;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class LineHeightSpacingSpan implements LineHeightSpan {
    private final int spacing;

    public LineHeightSpacingSpan(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        // The halves use integer division, so a spacing of 5 adds 2 on each side, 4 in all.
        fontMetricsInt.ascent -= this.spacing / 2;
        fontMetricsInt.descent += this.spacing / 2;
    }
}
