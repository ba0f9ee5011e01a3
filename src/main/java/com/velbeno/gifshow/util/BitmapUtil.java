/*
 * Static helpers for measuring, decoding, rotating, resizing, cropping, compressing and saving
 * Android bitmaps. getImageSize and getExifRotation supply rotation-aware dimensions.
 * decodeSampled uses these to pick a sample size, then rotates the decoded bitmap by its EXIF tag
 * and shrinks it to the requested bounds. The decode wrappers and reduceFileSize all route through
 * decodeSampled. scaleBitmap recycles its input whenever it returns a new bitmap, so callers must
 * switch to the returned one. getPhotoDir persists its answer in shared preferences under
 * "photo_path".
 */
package com.velbeno.gifshow.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapUtil {
    /**
     * One static Paint shared by every cropBitmap call, so any change to it affects all later
     * crops.
     */
    public static final Paint paint = new Paint(7);

    public enum BitmapCropMode {
        TOP,
        CENTER,
        BOTTOM
    }

    /**
     * Returns width and height as displayed. .jif and .mp4 files, matched case-insensitively, are
     * measured by MediaDecoder and fall back to 0x0 on IOException; other errors are rethrown
     * after the decoder is closed. Other files are read bounds-only, so no pixels are allocated,
     * and the sides are swapped for a 90 or 270 degree EXIF rotation. For example, a 4000x3000
     * photo tagged 6 reports 3000x4000.
     */
    public static Dimension getImageSize(String filePath) {
        BitmapFactory.Options options;
        MediaDecoder decoder;
        if (LocaleStringUtils.toLowerCase(filePath).endsWith(".jif") || LocaleStringUtils.toLowerCase(filePath).endsWith(".mp4")) {
            Dimension dimension;
            decoder = null;
            try {
                decoder = new MediaDecoder(new File(filePath), 0, 0);
                dimension = new Dimension(decoder.getFrameWidth(), decoder.getFrameHeight());
                IoUtils.closeQuietly(decoder);
                return dimension;
            } catch (IOException e) {
                dimension = new Dimension(0, 0);
                IoUtils.closeQuietly(decoder);
                return dimension;
            } catch (Throwable t) {
                IoUtils.closeQuietly(decoder);
                throw t;
            }
        }
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int exifRotation = getExifRotation(filePath);
        if (exifRotation == 90 || exifRotation == 270) {
            return new Dimension(options.outHeight, options.outWidth);
        }
        return new Dimension(options.outWidth, options.outHeight);
    }

    /**
     * Maps the EXIF Orientation tag to degrees: 3 gives 180, 6 gives 90 and 8 gives 270. A missing
     * tag defaults to 1, and that or any other value gives 0. A file that cannot be read prints
     * the stack trace and also returns 0.
     */
    public static int getExifRotation(String filePath) {
        int degree = 0;
        try {
            switch (new ExifInterface(filePath).getAttributeInt("Orientation", 1)) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
                default:
                    break;
            }
            return degree;
        } catch (Exception e) {
            e.printStackTrace();
            return degree;
        }
    }

    /**
     * Returns the drawable's own backing bitmap without copying when it has one, so changes to the
     * result affect the drawable. Otherwise it renders the drawable into a new bitmap at its
     * intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // An opacity of -1 gets RGB_565, which has no alpha channel. Any other opacity gets
        // ARGB_8888 so transparency survives.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() == -1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so the bounds are first set to fill the whole
        // canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Encodes as JPEG at quality 98 entirely in memory and leaves the bitmap itself untouched.
     */
    public static byte[] toJpegBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 98, baos);
        byte[] jpegBytes = baos.toByteArray();
        IoUtils.closeQuietly(baos);
        return jpegBytes;
    }

    /**
     * Bounds of 0 turn off both subsampling and the final resize in decodeSampled, so the file
     * decodes at full size but is still EXIF-rotated.
     */
    public static Bitmap decodeFile(File file) {
        return decodeSampled(file.getAbsolutePath(), 0, 0, false);
    }

    /**
     * maxWidth and maxHeight form a bounding box; decodeSampled shows how subsampling and the
     * final resize use them.
     */
    public static Bitmap decodeScaledFile(File file, int maxWidth, int maxHeight) {
        return decodeSampled(file.getAbsolutePath(), maxWidth, maxHeight, false);
    }

    public static Bitmap decodePath(String path) {
        return decodeSampled(path, 0, 0, false);
    }

    /**
     * Returns null for a null path or a failed decode. Video and animation paths, as matched by
     * the BufferFactory patterns, go to MediaDecoder.decodeThumbnail with the smaller of the two
     * bounds. Still images are subsampled, decoded, EXIF-rotated and, when both bounds are
     * positive, scaled down to fit them.
     */
    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight, boolean forPlayer) {
        Bitmap result = null;
        if (path != null) {
            String upperPath;
            if (BufferFactory.getVideoPattern().matcher(path).matches() || BufferFactory.getAnimationPattern().matcher(path).matches()) {
                result = MediaDecoder.decodeThumbnail(new File(path), Math.min(maxWidth, maxHeight));
            } else {
                Dimension imageSize = getImageSize(path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (maxWidth > 0 && maxHeight > 0 && (imageSize.width > maxWidth || imageSize.height > maxHeight)) {
                    // The integer sample size comes from the larger overshoot ratio: 4000x3000
                    // into 1000x1000 gives max(4, 3) = 4. A 1500x1000 image gives max(1, 1) = 1,
                    // so nothing is subsampled and the final resize does all the shrinking.
                    options.inSampleSize = Math.max(imageSize.width / maxWidth, imageSize.height / maxHeight);
                }
                try {
                    result = BitmapFactory.decodeFile(path, options);
                } catch (Throwable e) {
                    LogDispatcher.reportError("bitmapdecode", e);
                }
                if (result != null) {
                    Bitmap temp;
                    upperPath = LocaleStringUtils.toUpperCase(path);
                    // EXIF rotation is applied only to paths FileUtils.isJpeg accepts, checked
                    // upper-cased, and to paths ending in "png".
                    if (FileUtils.isJpeg(upperPath) || StringUtils.endsWithAny(path, new String[]{"png"})) {
                        try {
                            int orientation = new ExifInterface(path).getAttributeInt("Orientation", -1);
                            // A missing tag reads as -1 and is treated as 1, which means no
                            // rotation.
                            if (orientation == -1) {
                                orientation = 1;
                            }
                            int angle = 0;
                            if (orientation == 6) {
                                angle = 90;
                            } else if (orientation == 8) {
                                angle = 270;
                            } else if (orientation == 3) {
                                angle = 180;
                            }
                            if (angle != 0) {
                                Matrix matrix = new Matrix();
                                matrix.setRotate((float) angle);
                                temp = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
                                // createBitmap can hand back the same instance, so the source is
                                // recycled only when a distinct bitmap was made.
                                if (temp != result) {
                                    result.recycle();
                                }
                                result = temp;
                            }
                        } catch (IOException e) {
                            // An unreadable EXIF block only logs a warning, and the unrotated
                            // bitmap is kept.
                            Log.w("@", e.getMessage(), e);
                        }
                    }
                    // The resize works on the rotated size. For example, a 1500x1000 decode with
                    // 1000x1000 bounds is scaled to the rectangle Dimension.fitRect returns for
                    // those sizes.
                    if (maxWidth > 0 && maxHeight > 0) {
                        int bitmapWidth = result.getWidth();
                        int bitmapHeight = result.getHeight();
                        if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
                            Rect rect = Dimension.fitRect((long) bitmapWidth, (long) bitmapHeight, (long) maxWidth, (long) maxHeight);
                            temp = Bitmap.createScaledBitmap(result, rect.width(), rect.height(), true);
                            result = temp;
                        }
                    }
                }
            }
        }
        return result;
    }

    // Finds the media store's photo folder by inserting and deleting a temporary image; the result is cached
    public static File getPhotoDir(Context context) {
        Bitmap bitmap;
        // A cached path is reused only while that directory still exists; otherwise the media
        // store probe runs again.
        SharedPreferences sp = context.getSharedPreferences(MainApplication.appDirName, Context.MODE_PRIVATE);
        String photoDirName = sp.getString("photo_path", null);
        File dir;
        if (photoDirName != null) {
            dir = new File(photoDirName);
            if (dir.exists()) {
                return dir;
            }
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            // A blank 10x10 image is inserted so the media store gives it a real file location.
            // Its title and description are empty.
            String photoPath = MediaStore.Images.Media.insertImage(resolver, bitmap, "", "");
            bitmap.recycle();
            if (photoPath == null) {
                throw new RuntimeException("Fail to insert tmp bitmap");
            }
            Uri uri = Uri.parse(photoPath);
            // The "_data" column of the inserted row holds that image's path on disk, whose parent
            // is taken as the photo folder.
            Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null);
            if (cursor == null) {
                throw new RuntimeException("Fail to query tmp bitmap");
            }
            if (cursor.moveToFirst()) {
                photoPath = cursor.getString(0);
            } else {
                photoPath = null;
            }
            cursor.close();
            // The probe image is removed by its row id. A failed delete is only logged and does
            // not stop the lookup.
            if (resolver.delete(uri, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))}) != 1) {
                Log.e("@", "Failed to delete tmp media file");
            }
            if (photoPath != null) {
                dir = new File(photoPath).getParentFile();
            } else {
                throw new RuntimeException("Fail to get tmp file name");
            }
        } catch (Throwable e) {
            LogDispatcher.reportError("getdevicephotodir", e);
            dir = MainApplication.kwaiRootDir;
        }
        // The fallback is cached as well, so later calls reuse it as long as it exists. commit
        // writes synchronously.
        if (dir != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("photo_path", dir.getAbsolutePath());
            editor.commit();
        }
        return dir;
    }

    /**
     * The format comes from the output path. JPEG is used if FileUtils.isJpeg accepts the
     * upper-cased path, and PNG if the path ends in "png". Anything else throws IOException before
     * any file is opened. quality is passed to compress unchanged.
     */
    public static void saveBitmap(Bitmap bitmap, String outputPath, int quality) throws IOException {
        String upperPath = LocaleStringUtils.toUpperCase(outputPath);
        Bitmap.CompressFormat fmt;
        if (FileUtils.isJpeg(upperPath)) {
            fmt = Bitmap.CompressFormat.JPEG;
        } else if (StringUtils.endsWithAny(outputPath, new String[]{"png"})) {
            fmt = Bitmap.CompressFormat.PNG;
        } else {
            throw new IOException("Unknown file extension");
        }
        FileOutputStream output = new FileOutputStream(outputPath);
        try {
            bitmap.compress(fmt, quality, output);
        } finally {
            // Closing in finally releases the stream even if compress throws.
            IoUtils.closeQuietly(output);
        }
    }

    /**
     * Saves at quality 100 and ignores IOException, including an unknown extension, so the caller
     * cannot tell whether a file was written.
     */
    public static void saveBitmapQuietly(Bitmap bitmap, String outputPath) {
        try {
            saveBitmap(bitmap, outputPath, 100);
        } catch (IOException e) {
        }
    }

    /**
     * Draws the view at its measured size, so it must already be measured with non-zero
     * dimensions. Visibility is forced to VISIBLE only for the draw and then restored to its
     * previous value.
     */
    public static Bitmap captureView(View view) {
        int visibility = view.getVisibility();
        view.setVisibility(View.VISIBLE);
        Bitmap cacheBmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(cacheBmp));
        view.setVisibility(visibility);
        return cacheBmp;
    }

    /**
     * The input is recycled whenever the result is a different bitmap. It comes back unchanged
     * only when it already has the right size, is mutable and keeps its config.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmapWithConfig(bitmap, width, height, null, true);
    }

    /**
     * Resizes with filtering when the size differs. Then, if the current bitmap is immutable or
     * its config differs from the input's, it is copied into a mutable bitmap in the input's
     * config.
     */
    public static Bitmap scaleBitmapWithConfig(Bitmap bitmap, int width, int height, Bitmap.Config config, boolean recycleOriginal) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.Config originalConfig = bitmap.getConfig();
        Bitmap currentBitmap = bitmap;
        boolean createNewBitmap = false;
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (recycleOriginal) {
                bitmap.recycle();
            }
            currentBitmap = newBitmap;
            createNewBitmap = true;
        }
        // For example, an immutable 200x200 asked for 200x200 skips scaling but is still copied to
        // a mutable bitmap.
        if (!currentBitmap.isMutable() || !currentBitmap.getConfig().equals(originalConfig)) {
            Bitmap tempBitmap = currentBitmap.copy(originalConfig, true);
            // A scaled intermediate is held only by this method and is always recycled here. The
            // untouched input is recycled only when recycleOriginal is true.
            if (createNewBitmap || recycleOriginal) {
                currentBitmap.recycle();
            }
            currentBitmap = tempBitmap;
        }
        return currentBitmap;
    }

    /**
     * Center-crops to the target aspect ratio and scales into a new width x height bitmap, leaving
     * the input unrecycled. Input that is already the target size comes back as a mutable copy.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        Bitmap dst;
        int cutSize;
        Rect srcRect = null;
        BitmapCropMode vOffset = BitmapCropMode.CENTER;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == width && bitmapHeight == height) {
            dst = bitmap.copy(bitmap.getConfig(), true);
        } else {
            // A null source config falls back to ARGB_8888.
            dst = Bitmap.createBitmap(width, height, bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig());
            if (dst != null) {
                Canvas canvas = new Canvas(dst);
                // Aspect ratios are compared by cross-multiplying, which avoids floating point.
                // For 400x300 into 100x100, 40000 > 30000, so the source is wider; cutSize = 300 *
                // 100 / 100 = 300, and the centred rect spans x 50 to 350.
                if (bitmapWidth * height > bitmapHeight * width) {
                    cutSize = (bitmapHeight * width) / height;
                    switch (vOffset) {
                        case TOP:
                            srcRect = new Rect(0, 0, cutSize, bitmapHeight);
                            break;
                        case CENTER:
                            srcRect = new Rect((bitmapWidth - cutSize) / 2, 0, (bitmapWidth + cutSize) / 2, bitmapHeight);
                            break;
                        case BOTTOM:
                            srcRect = new Rect(bitmapWidth - cutSize, 0, bitmapWidth, bitmapHeight);
                            break;
                        default:
                            break;
                    }
                } else if (bitmapWidth * height < bitmapHeight * width) {
                    // For a taller source the height is cut instead: 300x400 into 100x100 keeps y
                    // 50 to 350.
                    cutSize = (bitmapWidth * height) / width;
                    switch (vOffset) {
                        case TOP:
                            srcRect = new Rect(0, 0, bitmapWidth, cutSize);
                            break;
                        case CENTER:
                            srcRect = new Rect(0, (bitmapHeight - cutSize) / 2, bitmapWidth, (bitmapHeight + cutSize) / 2);
                            break;
                        case BOTTOM:
                            srcRect = new Rect(0, bitmapHeight - cutSize, bitmapWidth, bitmapHeight);
                            break;
                        default:
                            break;
                    }
                }
                // With equal aspect ratios srcRect stays null, and drawBitmap then scales the
                // whole source.
                canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, width, height), paint);
            }
        }
        return dst;
    }

    /**
     * Repeatedly shrinks an image file until it is at most 32768 bytes. Each round decodes it to
     * 90% of the previous size and overwrites it as a JPEG at quality 100. Missing, unreadable,
     * unwritable or already small files are left alone, and a failed decode ends the loop.
     */
    public static void reduceFileSize(File file) {
        if (file.exists() && file.canWrite() && file.canRead() && file.length() > 32768) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns null and fills only outWidth and
            // outHeight, so the first round scales from those.
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);
            while (file.length() > 32768) {
                // For example, 1000x800 requests a 900x720 box from decodeScaledFile. Later rounds
                // take their size from the bitmap just written.
                Bitmap tempBmp = decodeScaledFile(file, (int) ((bmp == null ? (float) options.outWidth : (float) bmp.getWidth()) * 0.9f), (int) (0.9f * (bmp == null ? (float) options.outHeight : (float) bmp.getHeight())));
                if (tempBmp != null) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        tempBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        tempBmp.recycle();
                        IoUtils.closeQuietly(outputStream);
                        // Only the width and height of the recycled bitmap are read, to size the
                        // next round.
                        bmp = tempBmp;
                    } catch (Exception e) {
                        // A write failure is reported, but the loop goes on with the next, smaller
                        // size.
                        LogDispatcher.reportError("reducebitmap", e);
                        tempBmp.recycle();
                        IoUtils.closeQuietly(outputStream);
                        bmp = tempBmp;
                    } catch (Throwable t) {
                        tempBmp.recycle();
                        IoUtils.closeQuietly(outputStream);
                        throw t;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Re-encodes an image file as JPEG and overwrites it. It uses the highest quality, stepping
     * down by 10 from 100, whose in-memory output fits in size bytes. Quality never goes below 40:
     * if 50 is still too large, the loop stops at 40 and writes that without measuring, so the
     * file can stay larger than size.
     */
    public static void compressFileToSize(File file, int size) {
        // Nothing happens for a null, missing, unreadable or unwritable file, a file already
        // within size, or a size of 0 or less.
        if (file != null && file.exists() && file.canWrite() && file.canRead() && file.length() > ((long) size) && size > 0) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
            if (bmp != null) {
                int quality = 100;
                if (size > 0) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    // Qualities 100, 90, 80, 70, 60 and 50 are tried in order, and each encoding
                    // is measured.
                    while (byteArrayOutputStream.toByteArray().length > size) {
                        byteArrayOutputStream.reset();
                        quality -= 10;
                        if (quality > 40) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                        } else {
                            quality = 40;
                            break;
                        }
                    }
                    IoUtils.closeQuietly(byteArrayOutputStream);
                }
                if (quality <= 100 && quality >= 0) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        // The decoded bitmap is recycled after the write, whether or not the write
                        // succeeds.
                        bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        bmp.recycle();
                        IoUtils.closeQuietly(outputStream);
                    } catch (Exception e) {
                        LogDispatcher.reportError("reducebitmap", e);
                        bmp.recycle();
                        IoUtils.closeQuietly(outputStream);
                    } catch (Throwable t) {
                        bmp.recycle();
                        IoUtils.closeQuietly(outputStream);
                        throw t;
                    }
                }
            }
        }
    }

    // Retries with RGB_565 when an ARGB_8888 bitmap runs out of memory
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        // Any other Throwable, or an OutOfMemoryError under any config other than ARGB_8888, is
        // swallowed and gives null. The loop runs at most twice.
        while (true) {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            } catch (Throwable e) {
                if ((e instanceof OutOfMemoryError) && config == Bitmap.Config.ARGB_8888) {
                    config = Bitmap.Config.RGB_565;
                    continue;
                }
            }
            return bitmap;
        }
    }

    /**
     * False for null or a recycled bitmap, true otherwise.
     */
    public static boolean isBitmapAlive(Bitmap bitmap) {
        return (bitmap == null || bitmap.isRecycled()) ? false : true;
    }
}
