/*
 * Turns a QPhoto into a middle-size thumbnail bitmap in the background, optionally resized to a
 * square, and dismisses the ProgressTask dialog when done. Load failures are reported through
 * LogDispatcher and become null. A bitmap that arrives after cancellation is recycled instead of
 * being delivered.
 */
package com.velbeno.gifshow.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.image.ImageFetcher;
import com.velbeno.image.ImageLoader;

import java.io.IOException;

/**
 * Loads a thumbnail for the first QPhoto passed to execute() and hands the result, null when none
 * was loaded, to onBitmapLoaded on the main thread.
 */
public abstract class PhotoBitmapTask extends Dialogs.ProgressTask {

    /**
     * Edge length for a square resize; a value of 0 or less keeps the request unresized.
     */
    private int size;

    public PhotoBitmapTask(GifshowActivity activity, int size) {
        super(activity);
        this.size = size;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // execute must be given QPhoto values, and only the first of them is loaded.
        return loadBitmap((QPhoto[]) objects);
    }

    @Override
    protected final void onPostExecute(Object o) {
        Bitmap b = (Bitmap) o;
        super.onPostExecute(b);
        // If the task was cancelled, a non-null bitmap is recycled and never delivered, while a
        // null result is still passed on.
        if (b != null) {
            if (cancelled.get()) {
                b.recycle();
                return;
            }
        }
        onBitmapLoaded(b);
    }

    private Bitmap loadBitmap(QPhoto... photo) {
        Bitmap b = null;
        try {
            // An empty array throws here, and the exception is reported and turns into null.
            b = loadBitmap(photo[0]);
        } catch (Exception e) {
            LogDispatcher.reportError("loadbitmap", e);
        }
        return b;
    }

    private Bitmap loadBitmap(QPhoto photo) throws IOException {
        ImageRequest[] images = ImageRequestFactory.createThumbRequests(photo, PhotoImageSize.MIDDLE);
        ImageRequest request;
        // Only the first request is used; for example, a size of 200 requests a 200 by 200 resize
        // of it.
        if (size > 0) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.fromRequest(images[0]);
            imageRequestBuilder.setResizeOptions(new ResizeOptions(size, size));
            request = imageRequestBuilder.build();
        } else {
            request = images[0];
        }
        ImageFetcher imageFetcher = ImageFetcher.create();
        ImageLoader.load(request, imageFetcher);

        Bitmap b = null;
        try {
            Drawable drawable = imageFetcher.getDrawable();
            // Only a BitmapDrawable yields a bitmap; any other drawable type gives null.
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Chains to the no-argument onCancelled so the progress dialog is also torn down.
     */
    @Override
    protected void onCancelled(Object result) {
        try {
            // Recycles a bitmap the background work already produced; if recycling throws, the error
            // is ignored and cancellation proceeds.
            Bitmap b = (Bitmap) result;
            if (b != null) {
                b.recycle();
            }
        } catch (Exception e) {
        }
        super.onCancelled();
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);
}
