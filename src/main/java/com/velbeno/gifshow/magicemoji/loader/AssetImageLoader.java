/*
 * Reads bitmaps and text from the application's assets through the context's AssetManager.
 */
package com.velbeno.gifshow.magicemoji.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velbeno.plugin.magicemoji.morphing.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public final class AssetImageLoader implements ResourceReader {
    private Context context;

    public AssetImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public final Bitmap loadBitmap(String path) {
        // try-with-resources closes the asset stream on every path, and a missing or unreadable
        // asset prints its stack trace and yields null instead of throwing.
        try (InputStream in = this.context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String readText(String path) {
        return IoUtils.readAssetText(this.context.getAssets(), path);
    }
}
