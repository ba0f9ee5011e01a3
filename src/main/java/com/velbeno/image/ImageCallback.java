package com.velbeno.image;

import android.graphics.drawable.Drawable;

/**
 * Hears the end of an ImageLoader load.
 */
public interface ImageCallback {

    /**
     * @param drawable the image, or null when it could not be loaded
     */
    void onImageLoaded(Drawable drawable);
}
