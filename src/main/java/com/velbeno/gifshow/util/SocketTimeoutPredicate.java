/*
 * Tests whether an error has a SocketTimeoutException as its cause; a bare timeout with no
 * wrapping exception tests false.
 */
package com.velbeno.gifshow.util;

import io.reactivex.functions.Predicate;

import java.net.SocketTimeoutException;

public final class SocketTimeoutPredicate implements Predicate<Object> {
    @Override
    public final boolean test(Object error) throws Exception {
        return ((Throwable) error).getCause() instanceof SocketTimeoutException;
    }
}
