/*
 * Fingerprints media files with CRC32, reads and writes a short tag in their metadata, and keeps a
 * small per-file text cache. Both CRC methods read the whole file for small files but, past a size
 * threshold, skip forward after an initial chunk; computeUniqueHash also mixes in the current
 * time, while computeFileCrc depends only on content. Tags come from the EXIF model attribute of
 * JPEGs or from an "@P-...@" marker in the description of animation files, and are written only to
 * JPEGs. The cache methods store a ".dat" file in videoContextDir named by the content CRC and are
 * synchronized on the singleton returned by getInstance.
 */
package com.velbeno.gifshow.core;

import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.utility.Log;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public final class FileMetaHelper {
    private FileMetaHelper() {

    }

    private static final class InstanceHolder {
        private static final FileMetaHelper INSTANCE = new FileMetaHelper();
    }

    public static FileMetaHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns "C-" plus the unsigned CRC32 value in decimal, or null if the file cannot be opened
     * or read. The current time is folded in last, so the value varies with the call time.
     */
    public static String computeUniqueHash(final File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            final CRC32 crc = new CRC32();
            final byte[] buf = new byte[1024];
            int totalSize = (int) file.length();
            int read, readCount = 0;
            while ((read = in.read(buf)) != -1) {
                crc.update(buf, 0, read);
                readCount += read;

                // 300 << 11 is 614400 and 300 << 10 is 307200. For a 1,000,000-byte file, once
                // more than 307200 bytes have been read, the stream skips 692800 bytes. Setting
                // totalSize to 0 makes the skip happen at most once; files of 614400 bytes or less
                // are read in full.
                if (totalSize > (300 << 11) && readCount > (300 << 10)) {
                    in.skip(totalSize - (300 << 10));
                    totalSize = 0;
                }
            }

            // time stamp
            final String ts = "" + System.currentTimeMillis();
            // The time digits are hashed after the file bytes.
            crc.update(ts.getBytes(), 0, ts.getBytes().length);

            return "C-" + crc.getValue();
        } catch (final IOException e) {
            Log.error("@", "fail to calc md5", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return null;
    }

    /**
     * Uses the same sampling as computeUniqueHash but no time stamp, so unchanged content gives
     * the same "C-<crc>" key; the cache methods rely on this.
     */
    public static String computeFileCrc(final File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            final CRC32 crc = new CRC32();
            final byte[] buf = new byte[1024];
            int totalSize = (int) file.length();
            int read, readCount = 0;
            while ((read = in.read(buf)) != -1) {
                crc.update(buf, 0, read);
                readCount += read;

                if (totalSize > (300 << 11) && readCount > (300 << 10)) {
                    in.skip(totalSize - (300 << 10));
                    totalSize = 0;
                }
            }

            return "C-" + crc.getValue();
        } catch (final IOException e) {
            Log.error("@", "fail to calc md5", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return null;
    }

    private static final Pattern TAG_PATTERN = Pattern.compile("^.*@(P\\-[\\-A-Z0-9]+)@.*$");

    /**
     * Returns null for paths that are neither animation files nor JPEGs, when no marker is found,
     * or when EXIF reading fails (the failure is reported).
     */
    public static String readExifModel(final String filePath) {
        String model = null;
        if (BufferFactory.getAnimationPattern().matcher(filePath).matches()) {
            final String comment = MediaUtility.getDescription(filePath);
            if (!TextUtils.isEmpty(comment)) {
                final Matcher m = TAG_PATTERN.matcher(comment);
                if (m.matches()) {
                    model = m.group(1);
                }
            }
        } else if (FileUtils.isJpegFile(filePath)) {
            try {
                final ExifInterface exif = new ExifInterface(filePath);
                model = exif.getAttribute(ExifInterface.TAG_MODEL);
            } catch (final IOException e) {
                LogDispatcher.reportError("getexif", e);
            }
        }
        return model;
    }

    /**
     * Returns without changes for empty arguments or non-JPEG paths. The tag is written to a copy
     * next to the file, so a failed save never leaves a half-written original.
     */
    public static void writeExifModel(final String filePath, final String tag) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tag)) return;

        if (FileUtils.isJpegFile(filePath)) {
            final String tmpPath = filePath + ".t";
            final File file = new File(tmpPath);
            try {
                final File original = new File(filePath);
                FileUtils.copyFile(original, file);
                final ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_MODEL, tag);
                exif.saveAttributes();
                // The copy replaces the original only if it exists and is non-empty after saving.
                if (file.exists() && file.length() > 0) {
                    FileUtils.moveFile(file, original);
                }
            } catch (final IOException e) {
                LogDispatcher.reportError("saveexif", e);
            } finally {
                // Removes the ".t" copy if it remains after an error or a failed move.
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public static String buildDeviceTag(final String tag) {
        // Format: "GIFSHOW [tag][manufacturer|model][release|sdk][device][versionName]".
        return "GIFSHOW "
                + "[" + tag + "]"
                + "[" + Build.MANUFACTURER + "|" + Build.MODEL + "]"
                + "[" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "]"
                + "[" + Build.DEVICE + "]"
                + "[" + MainApplication.versionName + "]";
    }

    /**
     * Returns the text cached for the file's current content, or null when the CRC fails, no entry
     * exists or reading throws. An edited file gets a new CRC, so its old entry is no longer
     * found.
     */
    public final synchronized String readCache(final String filePath) {
        String ret = null;
        final String hash = computeFileCrc(new File(filePath));
        if (hash != null) {
            final File out = new File(MainApplication.videoContextDir, hash + ".dat");
            try {
                ret = FileUtils.readString(out);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Deletes the entry keyed by the file's current content, so it must run before the file
     * changes if the old entry is to be removed.
     */
    public final synchronized void deleteCache(final String fpath) {
        final String hash = computeFileCrc(new File(fpath));
        if (hash != null) {
            final File out = new File(MainApplication.videoContextDir, hash + ".dat");
            if (out.exists()) {
                out.delete();
            }
        }
    }

    public final synchronized void writeCache(final File file, final String metadata) {
        final String hash = computeFileCrc(file);
        if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(metadata)) {
            final File out = new File(MainApplication.videoContextDir, hash + ".dat");
            // An existing entry is never overwritten; to replace metadata, call deleteCache first.
            if (!out.exists()) {
                try {
                    FileUtils.writeString(out, metadata);
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
