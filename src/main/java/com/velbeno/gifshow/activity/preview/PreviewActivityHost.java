package com.velbeno.gifshow.activity.preview;

import android.graphics.Bitmap;

/**
 * The activity that shows the work being edited, as its pages see it.
 */
public interface PreviewActivityHost {
    /**
     * The picture that stands for the work, such as its first frame.
     */
    Bitmap getCoverBitmap();

    /**
     * True when music may run longer than the work's own length, as over photos.
     */
    boolean isDurationUnlimited();
}
