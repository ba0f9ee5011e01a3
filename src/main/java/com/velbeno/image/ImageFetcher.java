package com.velbeno.image;

import android.graphics.drawable.Drawable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Lets a background thread wait for an ImageLoader load: hand it to the load, then getDrawable.
 */
public final class ImageFetcher implements ImageCallback {

    private final CountDownLatch loaded = new CountDownLatch(1);
    private Drawable drawable;

    private ImageFetcher() {
    }

    public static ImageFetcher create() {
        return new ImageFetcher();
    }

    @Override
    public void onImageLoaded(Drawable drawable) {
        this.drawable = drawable;
        this.loaded.countDown();
    }

    /**
     * Waits for the load; never call it on the main thread.
     *
     * @throws ExecutionException when the image could not be loaded
     */
    public Drawable getDrawable() throws InterruptedException, ExecutionException {
        this.loaded.await();
        if (this.drawable == null) {
            throw new ExecutionException("image not loaded", null);
        }
        return this.drawable;
    }
}
