/*
 * Crops the part of a picture currently visible in a photo view, saves it as a JPEG and then opens
 * the share screen on the result. doInBackground runs processImage off the main thread, and
 * onPostExecute starts the share activity only when that produced a file. processImage reads the
 * source's EXIF camera model, decodes and rotates the bitmap, crops and scales it, then encodes
 * and size-limits it. It then puts the camera model back and copies the result over the source
 * path.
 */
package com.velbeno.gifshow.activity.record;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.share.ShareActivity;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.entity.MediaItem;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.Dialogs.ProgressTask;
import com.velbeno.gifshow.widget.GuideLinePhotoView;
import com.app.preference.PreferenceStore;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ClipImageTask extends ProgressTask {
    private MediaItem media;
    private GifshowActivity activity;
    /**
     * Optional value forwarded to the share screen, only when non-empty.
     */
    String tag;
    private GuideLinePhotoView photoView;


    @Override
    protected final Object doInBackground(Object[] params) {
        return this.processImage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        File output = (File) result;
        super.onPostExecute(result);
        // A null result means a decode, crop or write step failed, so no share screen is opened.
        if (output != null) {
            Intent shareIntent = new Intent(this.activity, ShareActivity.class);
            shareIntent.putExtra("from_page", "photobeauty");
            shareIntent.putExtra("SOURCE", "new");
            if (!TextUtils.isEmpty(this.tag)) {
                shareIntent.putExtra("tag", this.tag);
            }

            shareIntent.setData(Uri.parse("ks://share/new"));
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(output));
            // Started for a result so the hosting activity is called back when sharing finishes.
            this.activity.startActivityForResult(shareIntent, 531);
            this.activity.overridePendingTransition(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.scale_down);
        }

    }

    public ClipImageTask(GifshowActivity activity, GuideLinePhotoView photoView, MediaItem media) {
        super(activity);
        this.media = media;
        this.activity = activity;
        this.photoView = photoView;
        // Lets the user cancel the progress task.
        this.cancelable = true;
    }

    private File processImage() {
        // Extract extra meta
        Bitmap preBitmap = null;
        Bitmap resultBitmap = null;

        // The output goes to a fresh temporary file in the app's files directory, never straight
        // to the source.
        File tempFile = FileUtils.createTempFile(MainApplication.filesDir);
        String exifModelSource = null;
        Uri selectedImage = Uri.parse(media.path);
        if (selectedImage != null) {
            String file = null;
            // The EXIF reader takes a file path, so content URIs are turned into one through the
            // MediaStore DATA column; other URIs use their path part.
            if ("content".equals(selectedImage.getScheme())) {
                String[] filePathColumn = new String[]{MediaStore.Images.ImageColumns.DATA};
                Cursor ccursor = MediaStore.Images.Media.query(activity.getContentResolver(), selectedImage, filePathColumn);
                if (ccursor != null) {
                    if (ccursor.moveToFirst()) {
                        file = ccursor.getString(0);
                    }

                    ccursor.close();
                }
            } else {
                file = selectedImage.getPath();
            }

            if (file != null) {
                exifModelSource = FileMetaHelper.readExifModel(file);
            }
        }

        // Extract bitmap from media
        try {
            // EXIF orientation is applied before cropping so the bitmap matches the upright image
            // the photo view displays.
            int rotation = readExifRotation(this.media.path);
            preBitmap = BitmapFactory.decodeFile(this.media.path);
            if (rotation != 0) {
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.preRotate((float) rotation);
                Bitmap rotated = Bitmap.createBitmap(preBitmap, 0, 0, preBitmap.getWidth(), preBitmap.getHeight(), rotateMatrix, true);
                // createBitmap may hand back the same instance, and recycling it then would
                // destroy the bitmap still in use.
                if (rotated != preBitmap) {
                    preBitmap.recycle();
                }

                preBitmap = rotated;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogDispatcher.reportError("DecodeImageFail", e, new Object[]{"what", this.media.path, "where", "ClipResultHandler"});
        }

        if (preBitmap == null) {
            return null;
        } else {
            try {
                // clip image
                RectF displayRect = this.photoView.getDisplayRect();
                // Only the height ratio is used, for both axes, to map view pixels to bitmap
                // pixels. For example, a 2000-pixel-tall bitmap shown 1000 pixels tall gives scale
                // 2, so a display left of -100 becomes x = 200.
                float scale = (float) preBitmap.getHeight() * 1.0F / displayRect.height();
                float x = Math.max(0.0F, -displayRect.left * scale);
                float y = Math.max(0.0F, -displayRect.top * scale);
                // The crop is the view size in bitmap pixels, capped at the bitmap size: a
                // 500-pixel-wide view at scale 2 asks for 1000 pixels.
                float w = Math.min((float) this.photoView.getWidth() * scale, (float) preBitmap.getWidth());
                float h = Math.min((float) this.photoView.getHeight() * scale, (float) preBitmap.getHeight());
                Matrix matrix = new Matrix();

                // scale the image
                if (w > (float) PreferenceStore.getImageMaxSize()) {
                    float ratio = (float) PreferenceStore.getImageMaxSize() / w;
                    matrix.preScale(ratio, ratio);
                } else if (scale < 1.0F) {
                    matrix.preScale(1.0F / scale, 1.0F / scale);
                }
                resultBitmap = Bitmap.createBitmap(preBitmap, (int) x, (int) y, (int) w, (int) h, matrix, true);
                // Frees the uncropped bitmap unless createBitmap returned that same instance.
                if (preBitmap != resultBitmap) {
                    preBitmap.recycle();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogDispatcher.reportError("CropImageFail", e, new Object[]{"what", this.media.path, "where", "ClipResultHandler", "size", Integer.valueOf(preBitmap.getByteCount())});
                resultBitmap = null;
            }

            if (resultBitmap == null) {
                return null;
            } else {
                try {
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    FileOutputStream out = new FileOutputStream(tempFile);
                    try {
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, PreferenceStore.getImageQuality(), out);
                    } finally {
                        out.close();
                    }
                    // Recompresses the written file until it fits the preference's maximum file
                    // size.
                    BitmapUtil.compressFileToSize(tempFile, PreferenceStore.getImageFileMaxSize());
                    // The encoded JPEG carries none of the source's EXIF data, so the camera model
                    // read earlier is written back after compression.
                    if (!TextUtils.isEmpty(exifModelSource)) {
                        FileMetaHelper.writeExifModel(tempFile.getPath(), exifModelSource);
                    }

                    String exifModelTarget = FileMetaHelper.readExifModel(tempFile.getPath());
                    if (!TextUtils.isEmpty(exifModelTarget)) {
                        FileMetaHelper.writeExifModel(tempFile.getPath(), exifModelTarget);
                    }

                    // The cropped result replaces the file at the source path, while the temporary
                    // file is still what gets shared.
                    AppDirectories.copyFile(tempFile, new File(media.path), null, -1);
                } catch (Throwable e) {
                    ToastUtil.alert(AppResources.StringRes.error);
                    e.printStackTrace();
                    LogDispatcher.reportError("ReduceImageFail", e, new Object[]{"what", this.media.path, "where", "ClipResultHandler", "size", Integer.valueOf(preBitmap.getByteCount())});
                    // Returning null tells onPostExecute not to open the share screen.
                    tempFile = null;
                } finally {
                    // Runs on success and on failure so neither bitmap stays allocated.
                    if (!resultBitmap.isRecycled()) {
                        resultBitmap.recycle();
                    }

                    if (!preBitmap.isRecycled()) {
                        preBitmap.recycle();
                    }
                }

                return tempFile;
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270. Normal, mirrored or
     * transposed values, and any file that cannot be read, give 0.
     */
    private static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            int rot = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rot = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rot = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rot = 270;
            }

            return rot;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
