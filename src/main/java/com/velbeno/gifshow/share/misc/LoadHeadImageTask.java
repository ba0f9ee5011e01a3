/*
 * Fetches a user's avatar at the BIG head size, writes it to a fixed target file and reports the
 * outcome through callbacks. doInBackground hands the UserInfo array to saveHeadToFile, which
 * calls fetchHeadBitmap and then BitmapUtil.saveBitmap, and any exception in that chain becomes a
 * null result. onPostExecute sends null to the overridable onLoadFailed and a file to the abstract
 * onFileReady, unless the inherited cancelled flag is set.
 */
package com.velbeno.gifshow.share.misc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.image.tools.HeadImageSize;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.image.ImageFetcher;
import com.velbeno.image.ImageLoader;

import java.io.File;
import java.io.IOException;

public abstract class LoadHeadImageTask extends Dialogs.ProgressTask {
    private final File targetFile;

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params must really be a UserInfo[]. Any other array type throws ClassCastException
        // here, outside the try in saveHeadToFile.
        return saveHeadToFile((UserInfo[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        File returnedFile = (File) result;
        super.onPostExecute(returnedFile);
        // A failure is still reported after cancel. Only the success callback is held back by the
        // cancelled flag.
        if (returnedFile == null) {
            onLoadFailed();
        } else {
            if (cancelled.get()) {
                return;
            }
            onFileReady(returnedFile);
        }
    }

    public LoadHeadImageTask(GifshowActivity activity, File targetFile) {
        super(activity);
        this.targetFile = targetFile;
    }

    private File saveHeadToFile(UserInfo... userInfo) {
        File result;
        try {
            // Only the first UserInfo is used. An empty array throws inside this try, so it ends
            // in a null result and onLoadFailed, just like a failed fetch or save.
            BitmapUtil.saveBitmap(fetchHeadBitmap(userInfo[0]), targetFile.getAbsolutePath(), 85);
            result = targetFile;
        } catch (Exception e) {
            LogDispatcher.reportError("loadbitmap", e);
            result = null;
        }
        return result;
    }

    private static Bitmap fetchHeadBitmap(UserInfo userInfo) throws IOException {
        Bitmap bitmap;
        HeadImageSize size = HeadImageSize.BIG;
        // If the list of head URLs is present it becomes an array, otherwise null is passed. The
        // single mHeadUrl and an avatar key built from both go alongside, and the BIG size fills
        // all three size arguments.
        ImageRequest[] requests = ImageRequestFactory.buildRequests(userInfo.mHeadUrls != null ?
                        userInfo.mHeadUrls.toArray(new CDNUrl[userInfo.mHeadUrls.size()]) : null,
                userInfo.mHeadUrl,
                ImageRequestFactory.buildAvatarKey(userInfo.mHeadUrls, userInfo.mHeadUrl, size),
                null, null, size.getSize(), size.getSize(), size.getSize());
        ImageFetcher imageFetcher = ImageFetcher.create();
        // Only the first of the built requests is loaded.
        ImageLoader.load(requests[0], imageFetcher);
        try {
            Drawable drawable = imageFetcher.getDrawable();
            // A drawable that is not a BitmapDrawable, or an exception while reading it, gives a
            // null bitmap, which is still passed on to saveBitmap.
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
