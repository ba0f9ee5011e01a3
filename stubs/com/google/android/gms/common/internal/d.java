// Stand-in for Google Play services' preconditions (obfuscated name): a(bool, message) checks an
// argument, b(bool, message) a state, b(reference, message) that a reference is there.
package com.google.android.gms.common.internal;

public final class d {
    private d() {
    }

    public static void a(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void b(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static <T> T b(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
