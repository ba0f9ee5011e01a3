package com.velbeno.utility;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件和目录的创建、复制、移动、删除、读写和类型判断。
 */
public final class FileUtils {
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static final String[] PICTURE_EXTENSIONS = {"jpg", "jpeg", "png", "webp", "bmp"};

    public static boolean isJpeg(String path) {
        return StringUtils.endsWithAny(path, new String[]{".jpg", ".jpeg"});
    }

    public static boolean isJpegFile(String path) {
        return isJpeg(path);
    }

    public static boolean isImage(String path) {
        return hasExtension(path, IMAGE_EXTENSIONS);
    }

    public static boolean isImageFile(String path) {
        return isImage(path);
    }

    public static boolean isImageFile(File file) {
        return isImage(file.getName());
    }

    /**
     * A still picture: the works album lists it as a picture work (VideoProject), as the share
     * screen takes an image; videos and gifs are its animated works (LocalProject).
     */
    public static boolean isVideoFile(File file) {
        return hasExtension(file.getName(), PICTURE_EXTENSIONS);
    }

    private static boolean hasExtension(String path, String[] extensions) {
        String extension = LocaleStringUtils.toLowerCase(StringUtils.getFileExtension(path));
        for (String known : extensions) {
            if (known.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A size in bytes with its unit and one decimal: 1536 gives "1.5KB", 3145728 gives "3.0MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /**
     * The free bytes of the file system the path is on, or of its nearest existing parent; 0 when
     * none of them exists.
     */
    public static long getAvailableSize(String path) {
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        StatFs stat = new StatFs(file.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static void prepareFile(File file) {
        IoUtils.prepareFile(file);
    }

    public static void copyFile(File source, File target) throws IOException {
        if (!IoUtils.copyFile(source, target)) {
            throw new IOException("cannot copy " + source + " to " + target);
        }
    }

    /**
     * Copies the folder with all it holds into target, which is made when missing.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("cannot list " + source);
        }
        for (File child : children) {
            File copy = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, copy);
            } else {
                copyFile(child, copy);
            }
        }
    }

    /**
     * Moves the file by renaming it, or by copying and deleting it across file systems. An old
     * target is replaced.
     */
    public static void moveFile(File source, File target) throws IOException {
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!source.renameTo(target)) {
            copyFile(source, target);
            source.delete();
        }
    }

    /**
     * Deletes the file, or the folder with all it holds. True when nothing is left at the path.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            deleteContents(file);
        }
        return file.delete() || !file.exists();
    }

    /**
     * Like delete, failing when something is left at the path.
     */
    public static void deleteRecursively(File file) throws IOException {
        if (!delete(file)) {
            throw new IOException("cannot delete " + file);
        }
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static void deleteQuietly(File file) {
        delete(file);
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    /**
     * Deletes what the folder holds and keeps the folder.
     */
    public static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static void cleanDirectory(File dir) {
        deleteContents(dir);
    }

    public static void clearDirectory(File dir) {
        deleteContents(dir);
    }

    /**
     * A new empty picture file (.jpg, as its callers save a bitmap to it) with a unique name in the
     * folder, which is made when missing.
     */
    public static File newTempFile(File dir) throws IOException {
        dir.mkdirs();
        return File.createTempFile("tmp-", ".jpg", dir);
    }

    public static File createTempFile(File dir) {
        return createTempFile(dir, ".tmp");
    }

    /**
     * Like newTempFile; when the file cannot be made, a unique path in the folder that is not made
     * yet, so that writing to it shows the failure.
     */
    public static File createTempFile(File dir, String suffix) {
        dir.mkdirs();
        try {
            return File.createTempFile("tmp-", suffix, dir);
        } catch (IOException e) {
            e.printStackTrace();
            return newUniqueFile(dir, suffix);
        }
    }

    /**
     * A path in the folder that nothing holds yet, named from the clock and ending in suffix. The
     * file itself is not made.
     */
    public static File newUniqueFile(File dir, String suffix) {
        File file;
        do {
            file = new File(dir, ThreadUtils.nextId() + suffix);
        } while (file.exists());
        return file;
    }

    /**
     * A unique path for a picture (.jpg, as its caller saves a bitmap there) in the folder.
     */
    public static File newFile(File dir) {
        return newUniqueFile(dir, ".jpg");
    }

    public static String readFileToString(File file) throws IOException {
        return IoUtils.readString(new FileInputStream(file), "UTF-8");
    }

    public static String readString(File file) throws IOException {
        return readFileToString(file);
    }

    public static void writeString(File file, String text) throws IOException {
        if (!IoUtils.writeToFile(file.getPath(), text)) {
            throw new IOException("cannot write " + file);
        }
    }

    public static void writeStringToFile(File file, String text) throws IOException {
        writeString(file, text);
    }
}
