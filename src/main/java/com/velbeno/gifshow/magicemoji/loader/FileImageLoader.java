/*
 * Loads bitmaps and UTF-8 text from file system paths, retrying the bitmap decode at smaller sizes
 * when it throws.
 */
package com.velbeno.gifshow.magicemoji.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileImageLoader implements ResourceReader {
    @Override
    public final Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable t) {
            // retry with smaller sample sizes when full decoding fails
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction, about a quarter of
            // the memory, and 4 keeps about a sixteenth. If the third decode throws, the error
            // propagates.
            options.inSampleSize = 2;
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (Throwable t2) {
                options.inSampleSize = 4;
                return BitmapFactory.decodeFile(path, options);
            }
        }
    }

    @Override
    public final String readText(String path) {
        StringBuilder sb = new StringBuilder();
        // Every line read gets a newline appended, so CRLF endings become LF and a last line
        // always ends with a newline. On IOException the text read so far, possibly empty, is
        // returned.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
