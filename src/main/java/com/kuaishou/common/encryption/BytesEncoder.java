package com.kuaishou.common.encryption;

import android.util.Base64;

/**
 * Encodes bytes, such as a public key, as text for a request parameter: base64 without line
 * breaks.
 */
public final class BytesEncoder {
    private static final BytesEncoder INSTANCE = new BytesEncoder();

    private BytesEncoder() {
    }

    public static BytesEncoder getInstance() {
        return INSTANCE;
    }

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
