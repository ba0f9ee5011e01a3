package com.velbeno.gifshow.activity.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.io.File;

/**
 * Imports a photo from the album into the magic face that shows a picked picture.
 */
final class MagicEmojiController {
    private static final int MAX_FACES = 4;

    final GifshowActivity activity;
    final TrackHandler trackHandler;
    /** True while a picked photo waits for its face detection. */
    boolean faceDetecting;

    MagicEmojiController(GifshowActivity activity, TrackHandler trackHandler) {
        this.activity = activity;
        this.trackHandler = trackHandler;
    }

    /**
     * With a callback, the faces found in photo are reported to it; without, photo becomes the
     * imported picture and its track data is loaded anew.
     */
    void importPhoto(File photo, SegmentCallback callback) {
        if (callback != null) {
            callback.onSegments(null, detectFaces(photo));
        } else {
            trackHandler.importHandler.file = photo;
            trackHandler.trackLoaded = false;
        }
    }

    static FaceDetectResult[] detectFaces(File photo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        if (bitmap == null) {
            return new FaceDetectResult[0];
        }
        // The detector needs an even width.
        int width = bitmap.getWidth() & ~1;
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(width, bitmap.getHeight(), MAX_FACES).findFaces(
                width == bitmap.getWidth() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()), faces);
        FaceDetectResult[] results = new FaceDetectResult[count];
        for (int i = 0; i < count; i++) {
            PointF middle = new PointF();
            faces[i].getMidPoint(middle);
            float eyes = faces[i].eyesDistance();
            FaceDetectResult result = new FaceDetectResult();
            result.faceRect = new Rect((int) (middle.x - eyes), (int) (middle.y - eyes),
                    (int) (middle.x + eyes), (int) (middle.y + eyes * 1.5f));
            result.eyePoints = new PointF[]{new PointF(middle.x - eyes / 2, middle.y), new PointF(middle.x + eyes / 2, middle.y)};
            results[i] = result;
        }
        bitmap.recycle();
        return results;
    }

    /**
     * Hands a picked photo to its controller.
     */
    static final class ImportPhotoHandler {
        final MagicEmojiController host;

        ImportPhotoHandler(MagicEmojiController host) {
            this.host = host;
        }

        /** A new file in the cache for an imported photo. */
        File createPhotoFile() {
            return new File(host.activity.getCacheDir(), "import-" + System.currentTimeMillis() + ".jpg");
        }
    }
}
