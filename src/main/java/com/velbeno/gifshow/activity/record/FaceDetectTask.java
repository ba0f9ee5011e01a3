package com.velbeno.gifshow.activity.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picked photo around the faces found in it, with room around them, and imports the crop.
 */
final class FaceDetectTask extends AsyncTask<Void, Void, File> {
    final FaceDetectCallback callback;
    final GifshowActivity activity;
    final FaceDetectResult[] faces;

    FaceDetectTask(FaceDetectCallback callback, GifshowActivity activity, FaceDetectResult[] faces) {
        this.callback = callback;
        this.activity = activity;
        this.faces = faces;
    }

    @Override
    protected File doInBackground(Void... params) {
        Bitmap photo = BitmapFactory.decodeFile(callback.file.getAbsolutePath());
        if (photo == null) {
            return null;
        }
        Rect area = new Rect(faces[0].faceRect);
        for (FaceDetectResult face : faces) {
            area.union(face.faceRect);
        }
        // Half a face of room on every side, within the photo.
        area.inset(-area.width() / 2, -area.height() / 2);
        if (!area.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
            return null;
        }
        File output = callback.listener.handler.createPhotoFile();
        try {
            FileOutputStream out = new FileOutputStream(output);
            try {
                Bitmap.createBitmap(photo, area.left, area.top, area.width(), area.height())
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return output;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null && !activity.isFinishing()) {
            callback.listener.handler.host.importPhoto(file, null);
        }
    }
}
