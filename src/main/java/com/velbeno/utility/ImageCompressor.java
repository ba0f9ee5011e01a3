/*
 * Shrinks an image file on a worker thread so it fits a maximum width, height and byte size. The
 * result is written as a JPEG into an output directory and its path is reported through a
 * callback. compressAsync builds a CompressTask and submits it to ThreadPools.executor. The task's
 * run calls compressFile, which reads the bounds, picks a target size, decodes with subsampling,
 * scales, applies the EXIF rotation and lowers the JPEG quality step by step. Callbacks are
 * skipped once the activity is collected or finishing.
 */
package com.velbeno.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 图像压缩。
 */
public final class ImageCompressor {

    public interface CompressCallback {

        void onCompressed(String path);

        void onSaved(String path);

        void onError();
    }

    /**
     * One compression job; compressAsync assigns callback after construction and before
     * submission.
     */
    final static class CompressTask implements Runnable {

        private final File outputDir;
        /**
         * The activity is held weakly, so a queued or running job does not keep it alive.
         */
        private final WeakReference<Activity> activityRef;
        private final String sourcePath;
        private final int maxWidth;
        private final int maxHeight;
        private final int maxBytes;
        CompressCallback callback;

        public CompressTask(Activity activity, File outputDir, String sourcePath, int maxWidth, int maxHeight, int maxBytes) {
            this.outputDir = outputDir;
            this.activityRef = new WeakReference(activity);
            this.sourcePath = sourcePath;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.maxBytes = maxBytes;
        }

        final boolean isActivityGone() {
            return this.activityRef.get() == null || this.activityRef.get().isFinishing();
        }

        @Override
        public final void run() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CompressTask.this.callback != null) {
                        CompressTask.this.isActivityGone();
                    }

                }
            });

            try {
                // Runs on the thread executing the task, so decoding and file writes stay off the
                // thread that called compressAsync.
                final String cached = compressFile(this.outputDir, this.sourcePath, this.maxWidth, this.maxHeight, this.maxBytes);
                if (this.callback != null && !this.isActivityGone()) {
                    // onCompressed is called directly on this worker thread, while onSaved and
                    // onError are posted through ThreadUtils.runOnUiThread.
                    this.callback.onCompressed(cached);
                }

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (CompressTask.this.callback != null && !CompressTask.this.isActivityGone()) {
                            CompressTask.this.callback.onSaved(cached);
                        }

                    }
                });
            } catch (Throwable throwable) {
                // Any failure, including exceptions rethrown from compressFile, ends in onError,
                // which receives no path.
                throwable.printStackTrace();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (CompressTask.this.callback != null && !CompressTask.this.isActivityGone()) {
                            CompressTask.this.callback.onError();
                        }

                    }
                });
            }

        }

        /**
         * Returns sourcePath unchanged when the image is within bounds and under maxBytes;
         * otherwise it returns the path of the compressed copy. Any failure propagates to run.
         */
        private static String compressFile(File outputDir, String sourcePath, int maxWidth, int maxHeight, int maxBytes) throws Exception {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, options);
                // maxPixels and destY start as the width and height limits and end up as the
                // target width and height.
                float maxPixels = (float) maxWidth;
                float destY = (float) maxHeight;
                float srcWidth = (float) options.outWidth;
                float srcHeight = (float) options.outHeight;
                float srcRatio = srcWidth / srcHeight;
                float destRatio = maxPixels / destY;
                // When either side is too large, the limiting side is kept and the other is
                // derived from the source ratio. Example: 4000x3000 into 1280x1280 has a ratio of
                // 1.33 > 1, so destY = 1280 / 1.33 = 960 and the target is 1280x960. Equal ratios
                // keep both limits.
                if (srcWidth > maxPixels || srcHeight > destY) {
                    if (srcRatio < destRatio) {
                        maxPixels = destY * srcRatio;
                    } else {
                        if (srcRatio > destRatio) {
                            destY = maxPixels / srcRatio;
                        }
                    }
                } else {
                    // 尺寸和大小都不超限时直接使用原图
                    if ((new File(sourcePath)).length() < (long) maxBytes) {
                        return sourcePath;
                    }

                    // Within bounds but over maxBytes, the size is kept as it is and only the JPEG
                    // quality is reduced below.
                    maxPixels = srcWidth;
                    destY = srcHeight;
                }

                options.inSampleSize = 1;
                // inSampleSize only lowers decode memory; createScaledBitmap then sets the exact
                // target size. Example: 4000/1280 and 3000/960 both round down to 3.
                if ((float) options.outWidth > maxPixels || (float) options.outHeight > destY) {
                    options.inSampleSize = Math.min((int) ((float) options.outWidth / maxPixels), (int) ((float) options.outHeight / destY));
                }

                options.inJustDecodeBounds = false;
                // Because this decode uses inSampleSize, bm may still be larger than the target;
                // createScaledBitmap then brings it to the exact target size.
                Bitmap bm = BitmapFactory.decodeFile(sourcePath, options);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, (int) maxPixels, (int) destY, true);
                // createScaledBitmap can return the same bitmap when no scaling is needed, so bm
                // is recycled only when a new bitmap was made.
                if (scaledBitmap != bm) {
                    bm.recycle();
                }
                Bitmap rotatedBitmap = scaledBitmap;
                Matrix matrix = new Matrix();
                ExifInterface exif = new ExifInterface(sourcePath);
                // 6, 3 and 8 are the EXIF orientation codes for 90, 180 and 270 degree rotation.
                // Any other value, including the default 0, leaves the matrix as identity.
                int orientation = exif.getAttributeInt("Orientation", 0);
                if (orientation == 6) {
                    matrix.postRotate(90.0F);
                } else if (orientation == 3) {
                    matrix.postRotate(180.0F);
                } else if (orientation == 8) {
                    matrix.postRotate(270.0F);
                }

                // Bakes the rotation into the pixels, because the newly encoded JPEG does not
                // carry the source's EXIF orientation.
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                int length = os.toByteArray().length;
                // The first attempt uses quality 85. The loop then tries 75, 65 and so on down to
                // 5, stopping at the first size within maxBytes. If quality 5 is still too large,
                // that output is written anyway.
                int quality = 75;

                // 逐步降低质量，直到不超过maxBytes
                while (quality > 0 && length > maxBytes) {
                    os.reset();
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    length = os.toByteArray().length;
                    quality -= 10;
                }

                rotatedBitmap.recycle();
                File sourceFile = new File(sourcePath);
                // The output name prefixes the source file name with the hash of the full source
                // path, so the same path always maps to the same file in outputDir.
                sourcePath = (new File(outputDir, sourcePath.hashCode() + sourceFile.getName())).getAbsolutePath();
                // When a file with that name already exists, it is kept as it is and its path is
                // returned; the new bytes are not written.
                if (!(new File(sourcePath)).exists()) {
                    FileOutputStream fileStream = null;
                    BufferedOutputStream out = null;

                    try {
                        fileStream = new FileOutputStream(sourcePath);
                        out = new BufferedOutputStream(fileStream);
                        out.write(os.toByteArray());
                        out.flush();
                        Log.log("compress", sourcePath);
                    } catch (Exception e) {
                        (new File(sourcePath)).delete();
                        // The partial file is deleted before rethrowing, so the exists check above
                        // does not later treat it as a finished result.
                        throw e;
                    } finally {
                        IoUtils.Closer.closeQuietly(os);
                        IoUtils.Closer.closeQuietly(fileStream);
                        IoUtils.Closer.closeQuietly(out);
                    }
                }

                return sourcePath;
            } catch (Throwable t) {
                // Rethrows t unchanged, without wrapping, even when it is an Error.
                throw sneakyThrow(t);
            }
        }

        /**
         * The cast to T is unchecked and erased at runtime, so any Throwable is thrown as it is.
         * The RuntimeException return type only lets callers write throw sneakyThrow(t).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    public static void compressAsync(Activity activity, File outputDir, String sourcePath, int maxWidth,
                                     int maxHeight, int maxBytes, final ImageCompressor.CompressCallback callback) {
        ImageCompressor.CompressTask task = new ImageCompressor.CompressTask(activity, outputDir, sourcePath, maxWidth, maxHeight, maxBytes);
        // The callback is set before submit, so the task sees it once it starts on the executor.
        task.callback = callback;
        ThreadPools.executor.submit(task);
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first initialised, which the JVM
     * does once.
     */
    public static final class InstanceHolder {
        private static final ImageCompressor INSTANCE = new ImageCompressor();

        public static ImageCompressor getInstance() {
            return INSTANCE;
        }
    }
}
