// Stand-in for the Weibo SDK's utility (obfuscated name): a() makes a unique identifier.
package com.sina.weibo.sdk.b;

import java.util.UUID;

public final class j {
    private j() {
    }

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
