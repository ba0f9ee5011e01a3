// Stand-in for an unknown library class (obfuscated name) whose field a the app copies into
// AppFlags.extraConfig at start: no extra configuration.
package com.c.a;

public final class a_2 {
    public static String a = "";

    private a_2() {
    }
}
