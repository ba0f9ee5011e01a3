package com.velbeno.gifshow.util;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class LineHeightSpacingSpan implements LineHeightSpan {
    private final int spacing;

    public LineHeightSpacingSpan(int i) {
        this.spacing = i;
    }

    @Override
    public final void chooseHeight(CharSequence charSequence, int i, int i2, int i3, int i4, Paint.FontMetricsInt fontMetricsInt) {
        fontMetricsInt.ascent -= this.spacing / 2;
        fontMetricsInt.descent += this.spacing / 2;
    }
}
