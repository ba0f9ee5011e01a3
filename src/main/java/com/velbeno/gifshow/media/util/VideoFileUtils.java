package com.velbeno.gifshow.media.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class VideoFileUtils {
    /**
     * Copies from into to, replacing what to held.
     */
    public static void copyFile(File from, File to) throws IOException {
        FileInputStream in = new FileInputStream(from);
        try {
            FileOutputStream out = new FileOutputStream(to);
            try {
                FileChannel source = in.getChannel();
                source.transferTo(0, source.size(), out.getChannel());
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
