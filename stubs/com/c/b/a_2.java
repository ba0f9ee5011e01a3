// Stand-in for an unknown library class (obfuscated name) whose count aa() decides whether the
// tag page title gets a closing "#": it counts nothing, so 0.
package com.c.b;

public final class a_2 {
    private a_2() {
    }

    public static int aa() {
        return 0;
    }
}
