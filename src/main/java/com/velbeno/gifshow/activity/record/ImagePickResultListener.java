/*
 * Handles the gallery pick result. It resolves the chosen image to a file path and imports it with
 * a FaceDetectCallback attached. It marks the host as face-detecting before the import, and that
 * callback clears the flag once segmentation finishes.
 */
package com.velbeno.gifshow.activity.record;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velbeno.gifshow.callback.result.ActivityResultListener;

import java.io.File;

final class ImagePickResultListener implements ActivityResultListener {
    final MagicEmojiController.ImportPhotoHandler handler;

    ImagePickResultListener(MagicEmojiController.ImportPhotoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled picks, or results without a URI, are ignored.
        if (resultCode == -1 && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            String filename = null;
            // Content URIs are turned into a file path through the MediaStore DATA column; other
            // URIs use their path directly.
            if ("content".equals(filePath.getScheme())) {
                String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
                Cursor ccursor = MediaStore.Images.Media.query(this.handler.host.activity.getContentResolver(), filePath, projection);
                if (ccursor != null) {
                    if (ccursor.moveToFirst()) {
                        filename = ccursor.getString(0);
                    }

                    ccursor.close();
                }
            } else {
                filename = filePath.getPath();
            }

            // Without a resolvable path nothing is imported and the flag is never set.
            if (filename != null) {
                File file = new File(filename);
                this.handler.host.faceDetecting = true;
                this.handler.host.importPhoto(file, new FaceDetectCallback(this, file));
            }
        }

    }
}
