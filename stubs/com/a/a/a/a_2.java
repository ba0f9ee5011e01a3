// Stand-in for BlockCanary (obfuscated name), a debug tool that watches the main thread for
// blocks. a(context, blockContext) installs it; no watching is started.
package com.a.a.a;

import android.content.Context;

public class a_2 {
    private static a_2 instance;

    private a_2() {
    }

    public static synchronized a_2 a(Context context, b_2 blockContext) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
