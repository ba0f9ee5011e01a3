/*
 * Source that accepts Callback listeners for results of type T.
 */
package com.velbeno.gifshow.fragment.a;

public interface CallbackSource<T> {
    void addCallback(Callback<T> callback);
}
