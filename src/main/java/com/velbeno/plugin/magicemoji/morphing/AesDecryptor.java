package com.velbeno.plugin.magicemoji.morphing;

/**
 * Reads the encrypted shader files of the effects (assets and magic-face folders ending in ".ex").
 * The project keeps their key and cipher to itself, so this decodes nothing: every call returns
 * null, and a filter whose shader is missing takes the code's path for a missing shader (its
 * program is not made, or the filter is left out).
 */
public final class AesDecryptor {
    /** Names the second key some effect folders are encrypted with. */
    public static final String ALT_KEY = "alt";

    private AesDecryptor() {
    }

    public static String decrypt(byte[] data, String key) {
        return null;
    }

    public static String decrypt(String data, String key) {
        return null;
    }

    public static String decryptWithDefaultKey(byte[] data) {
        return decrypt(data, null);
    }
}
