/*
 * Reads an input stream or an asset file completely, into bytes or UTF-8 text. An IOException
 * gives null or partial text instead of being thrown.
 */
package com.velbeno.plugin.magicemoji.morphing;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class IoUtils {

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. Returns null if
     * any read fails.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            byte[] result = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The stream's bytes as UTF-8 text; null when it cannot be read. */
    public static String readStream(InputStream inputStream) {
        byte[] bytes = readStreamBytes(inputStream);
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * Each line read is followed by "\n", so "a\r\nb" comes back as "a\nb\n". On an IOException it
     * returns the lines read so far, which is empty when the asset cannot be opened.
     */
    public static String readAssetText(AssetManager am, String fileName) {
        StringBuilder body = new StringBuilder();
        try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(
                            am.open(fileName), "UTF-8"
                    )
            )) {
            String line;
            while ((line = br.readLine()) != null) {
                body.append(line).append("\n");
            }
        } catch (IOException e) {
            new StringBuilder("assets io:").append(e.getMessage());
        }
        return body.toString();
    }
}
