package com.velbeno.plugin.magicemoji.virtualface;

/**
 * Hands the user data of a frame to the virtual-face library, loaded by VirtualFace.
 */
public final class JNIUtils {
    private JNIUtils() {
    }

    public static native void passJava2Native(int handle, UserData userData);
}
