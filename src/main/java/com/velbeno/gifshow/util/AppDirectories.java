package com.velbeno.gifshow.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.AsyncTask;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's folders and the file moves between them: the cache root, the gallery copies of
 * published videos, downloaded photos, and zips unpacked into place.
 */
public final class AppDirectories {

    /**
     * Where the cache folders live: the app's folder on external storage when it is mounted,
     * else its private cache folder.
     */
    public static File getCacheRoot(Context context) {
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return external != null && isDirUsable(external) ? external : context.getCacheDir();
    }

    public static File getCacheDir(Context context) {
        return getCacheRoot(context);
    }

    /**
     * Whether the folder exists, or can be made, and can be written to.
     */
    public static boolean isDirUsable(File dir) {
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static boolean isWritable(File dir) {
        return isDirUsable(dir);
    }

    /**
     * Whether file lies somewhere below dir.
     */
    public static boolean isChildOf(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isInDirectory(File file, File dir) {
        return isChildOf(file, dir);
    }

    /**
     * The key the video of the photo is cached under.
     */
    public static String getCacheKey(QPhoto photo) {
        return photo.entity.photoId;
    }

    /**
     * The downloaded file of the photo in the video cache; it may not exist yet.
     */
    public static File getPhotoFile(QPhoto photo) {
        return MainApplication.getProxyServer().getCacheFile(getCacheKey(photo));
    }

    /**
     * Where the gallery copy of a published video is kept.
     */
    public static File getBackupFile(String path) {
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), MainApplication.appName);
        return new File(gallery, new File(path).getName());
    }

    /**
     * Copies the video into the gallery folder, once, and lets the gallery know.
     */
    public static void backup(String path) {
        File backup = getBackupFile(path);
        if (!backup.exists() && IoUtils.copyFile(new File(path), backup)) {
            scanFile(backup);
        }
    }

    /**
     * Copies source to target, replacing it. With a tag, the copy, when a JPEG, carries it as
     * its EXIF model; with a rotation of 0 or more, as its EXIF orientation.
     */
    public static void copyFile(File source, File target, String tag, int rotation) throws IOException {
        if (!source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            FileUtils.copyFile(source, target);
        }
        if (tag != null) {
            FileMetaHelper.writeExifModel(target.getPath(), tag);
        }
        if (rotation >= 0 && FileUtils.isJpegFile(target.getPath())) {
            ExifInterface exif = new ExifInterface(target.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(toExifOrientation(rotation)));
            exif.saveAttributes();
        }
    }

    /**
     * Copies as processFile does: a failure is printed, and the target stays as it was.
     */
    public static void copyFile(File source, File target) {
        processFile(source, target, null, -1);
    }

    /**
     * Readies a file to be shared: copied to target when that is another file, with the tag and
     * rotation written as copyFile writes them. A failure is printed and the file is shared as it
     * is.
     */
    public static void processFile(File source, File target, String tag, int rotation) {
        try {
            copyFile(source, target, tag, rotation);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int toExifOrientation(int rotation) {
        switch (rotation % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public static boolean deleteFile(String path) {
        return !StringUtils.isEmpty(path) && FileUtils.delete(new File(path));
    }

    /**
     * Removes the folder when nothing is left in it.
     */
    public static void syncDirectory(File dir) {
        String[] children = dir == null ? null : dir.list();
        if (children != null && children.length == 0) {
            dir.delete();
        }
    }

    /**
     * The file's bytes in Base64, without line breaks; "" when it can't be read.
     */
    public static String encodeFileToBase64(File file) {
        try {
            return Base64.encodeToString(IoUtils.toByteArray(new FileInputStream(file)), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The file path behind a content or file URI, or null when it has none.
     */
    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Tells the gallery that the file was added or changed.
     */
    public static void scanFile(File file) {
        AppGlobals.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static void notifyMediaScan(File file) {
        scanFile(file);
    }

    /**
     * Unpacks the zip into the folder. An entry whose path would leave the folder is refused.
     */
    public static void unzip(File zip, String dir) throws IOException {
        File target = new File(dir);
        ZipInputStream input = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!isChildOf(file, target)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    FileUtils.prepareFile(file);
                    FileOutputStream output = new FileOutputStream(file);
                    try {
                        copy(input, output);
                    } finally {
                        IoUtils.closeQuietly(output);
                    }
                }
            }
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    private static void copy(InputStream input, FileOutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Readies the app's folder on external storage in the background: it keeps a ".nomedia" file,
     * so the gallery does not list the app's working files.
     */
    public static final class NoMediaFileTask extends AsyncTask<Void, Void, Void> {
        final Context context;
        final File rootDir;

        public NoMediaFileTask(Context context, File rootDir) {
            this.context = context;
            this.rootDir = rootDir;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            File noMedia = new File(rootDir, ".nomedia");
            try {
                if (AppDirectories.isDirUsable(rootDir) && !noMedia.exists()) {
                    noMedia.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
