/*
 * Fetches a photo's LARGE thumbnail, writes it to a fixed target file and reports the result
 * through callbacks. doInBackground passes the QPhoto array to savePhotoToFile, which calls
 * fetchPhotoBitmap and then BitmapUtil.saveBitmap, turning any exception into a null result.
 * onPostExecute sends null to the overridable onLoadFailed and a file to the abstract onFileReady,
 * unless the inherited cancelled flag is set.
 */
package com.velbeno.gifshow.share.misc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.image.ImageFetcher;
import com.velbeno.image.ImageLoader;

import java.io.File;
import java.io.IOException;

public abstract class LoadPhotoBitmapTask extends Dialogs.ProgressTask {
    private final File targetFile;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params must really be a QPhoto[]. Another array type throws ClassCastException here,
        // outside the try in savePhotoToFile.
        return savePhotoToFile((QPhoto[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        File returnedFile = (File) result;
        super.onPostExecute(returnedFile);
        // Failure is still reported after cancel; only onFileReady is skipped.
        if (returnedFile == null) {
            onLoadFailed();
        } else {
            if (cancelled.get()) {
                return;
            }
            onFileReady(returnedFile);
        }
    }

    public LoadPhotoBitmapTask(GifshowActivity activity, File targetFile) {
        super(activity);
        this.targetFile = targetFile;
    }

    private File savePhotoToFile(QPhoto... qPhotos) {
        File result;
        try {
            // Only the first photo is used, and an empty array fails inside the try, ending in
            // onLoadFailed. This passes 100 where the avatar task passes 85.
            BitmapUtil.saveBitmap(fetchPhotoBitmap(qPhotos[0]), targetFile.getAbsolutePath(), 100);
            result = targetFile;
        } catch (Exception e) {
            LogDispatcher.reportError("loadbitmap", e);
            result = null;
        }
        return result;
    }

    private static Bitmap fetchPhotoBitmap(QPhoto qPhotos) throws IOException {
        ImageRequest[] imageRequests = ImageRequestFactory.createThumbRequests(qPhotos, PhotoImageSize.LARGE);
        ImageFetcher imageFetcher = ImageFetcher.create();
        // Only the first request built is loaded.
        ImageLoader.load(imageRequests[0], imageFetcher);
        Bitmap bitmap;
        try {
            Drawable drawable = imageFetcher.getDrawable();
            // A non-bitmap drawable, or an exception while reading it, leaves bitmap null, and
            // that null is still passed to saveBitmap.
            if (drawable instanceof BitmapDrawable)
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            else
                bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * @see #onPostExecute(Object)
     */
    public void onLoadFailed() {
    }

    public abstract void onFileReady(File file);
}
