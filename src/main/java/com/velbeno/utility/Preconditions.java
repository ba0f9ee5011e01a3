package com.velbeno.utility;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        return ThreadUtils.checkNotNull(reference);
    }
}
