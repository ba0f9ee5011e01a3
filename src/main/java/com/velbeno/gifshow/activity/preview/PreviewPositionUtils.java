package com.velbeno.gifshow.activity.preview;

import android.graphics.PointF;
import android.util.Pair;

/**
 * Positions on the editor's preview.
 */
public final class PreviewPositionUtils {
    private PreviewPositionUtils() {
    }

    /**
     * The point as fractions of the preview's width and height (first and second of size); a
     * side of 0 gives 0 on that axis.
     */
    public static PointF toRelativePoint(float x, float y, Pair<Integer, Integer> size) {
        int width = size.first == null ? 0 : size.first;
        int height = size.second == null ? 0 : size.second;
        return new PointF(width == 0 ? 0 : x / width, height == 0 ? 0 : y / height);
    }
}
