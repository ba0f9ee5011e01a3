package com.velbeno.utility.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable whose bitmap its owner frees when the drawable is replaced.
 */
public final class RecyclableDrawable extends BitmapDrawable {

    public RecyclableDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }

    /**
     * Frees the bitmap; the drawable must not be drawn afterwards.
     */
    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
