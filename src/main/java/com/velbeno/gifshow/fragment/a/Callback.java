/*
 * Callback handing a typed result, plus a separate success signal.
 */
package com.velbeno.gifshow.fragment.a;

public interface Callback<T> {
    void onResult(T t);

    void onSuccess();
}
