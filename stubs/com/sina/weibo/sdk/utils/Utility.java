// Stand-in for the Weibo SDK's utility: generateGUID() makes a unique identifier.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
