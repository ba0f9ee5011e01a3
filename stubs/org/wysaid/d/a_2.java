// Stand-in for the CGE library's file helper, under its obfuscated name (org.wysaid.d.a_2).
package org.wysaid.d;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class a_2 {
    private a_2() {
    }

    /** The file's text as UTF-8, or null when it cannot be read. */
    public static String a(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            b_2.b();
            return null;
        }
    }
}
