/*
 * Loads a bitmap or reads text, given a path string.
 */
package com.velbeno.gifshow.magicemoji.loader;

import android.graphics.Bitmap;

public interface ResourceReader {
    Bitmap loadBitmap(String path);

    String readText(String path);
}
