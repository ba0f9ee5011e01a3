// Stand-in for Fabric's URL helper (obfuscated name): a(String) percent-encodes a value for a
// URL query, spaces as %20; null gives an empty string.
package io.fabric.sdk.android.services.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class h {
    private h() {
    }

    public static String a(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
