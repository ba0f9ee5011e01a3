package com.velbeno.plugin.magicemoji.filter.morph.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers of the morph filters. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The file's text as UTF-8, or null when it cannot be read. */
    public static String readFile(File file) {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            LogUtil.ERR.log("readFile " + file + ": " + e);
            return null;
        }
    }
}
