package com.velbeno.utility;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * 流的读写、关闭和文件复制删除。
 */
public final class IoUtils {

    /**
     * Closes quietly what a finally block opened.
     */
    public static final class Closer {
        public static void closeQuietly(Closeable closeable) {
            IoUtils.closeQuietly(closeable);
        }
    }

    /**
     * A null argument is ignored, and an exception from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do for a failed close
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeInput(InputStream input) {
        closeQuietly(input);
    }

    public static void closeOutput(OutputStream output) {
        closeQuietly(output);
    }

    public static void disconnect(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    /**
     * Reads the reader to its end and closes it.
     */
    public static String readFully(Reader reader) throws IOException {
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    public static String readAll(Reader reader) throws IOException {
        return readFully(reader);
    }

    public static String readStream(InputStream input) throws IOException {
        return readString(input, "UTF-8");
    }

    public static String readString(InputStream input, String charset) throws IOException {
        return readFully(new InputStreamReader(input, charset));
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toByteArray();
        } finally {
            closeQuietly(input);
        }
    }

    static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Copies the file, making the target's folders. Returns false, leaving no partial guarantee,
     * when either file is null or the copy fails.
     */
    public static boolean copyFile(File source, File target) {
        if (source == null || target == null) {
            return false;
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            prepareFile(target);
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            copy(input, output);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    public static boolean copyFile(String source, String target) {
        return copyFile(new File(source), new File(target));
    }

    /**
     * Makes the parent folders of the file and removes an old file in its place; false when
     * either fails, which then shows when the file is written.
     */
    public static boolean prepareFile(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        return !file.exists() || file.delete();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file, or the folder with all it holds; a path that does not exist counts as
     * deleted.
     */
    public static boolean deleteFile(String path) {
        return path != null && FileUtils.delete(new File(path));
    }

    public static void deleteQuietly(String path) {
        deleteFile(path);
    }

    /**
     * Writes the text in UTF-8, replacing the file; returns false when it fails.
     */
    public static boolean writeToFile(String path, String text) {
        Writer writer = null;
        try {
            File file = new File(path);
            prepareFile(file);
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
    }
}
