/*
 * Receives face-segmentation results for a photo picked from the gallery. With no faces it shows a
 * warning and imports a fresh photo file without further detection. Otherwise it hands the results
 * to FaceDetectTask on the topmost activity.
 */
package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.magicemoji.callback.SegmentCallback;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.util.ToastUtil;

import java.io.File;

final class FaceDetectCallback implements SegmentCallback {
    final ImagePickResultListener listener;
    final File file;

    FaceDetectCallback(ImagePickResultListener l, File file) {
        this.listener = l;
        this.file = file;
    }

    @Override
    public final void onSegments(byte[] data, FaceDetectResult[] results) {
        // A null or empty result array both count as no face found.
        if (results == null || results.length <= 0) {
            ToastUtil.alertInPendingActivity(CameraActivity.class, AppResources.StringRes.no_face_detected);
            File output = this.listener.handler.createPhotoFile();
            if (output != null) {
                this.listener.handler.host.importPhoto(output, null);
            }
        } else {
            new FaceDetectTask(this, (GifshowActivity) MainApplication.getTopActivity(), results).execute(new Void[0]);
        }

        // Cleared in both branches, undoing the flag ImagePickResultListener set before starting
        // the import.
        this.listener.handler.host.faceDetecting = false;
    }
}
