package com.velbeno.gifshow.util;

import io.reactivex.functions.Predicate;

import java.net.SocketTimeoutException;

public final class SocketTimeoutPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object obj) throws Exception {
        return ((Throwable) obj).getCause() instanceof SocketTimeoutException;
    }
}
