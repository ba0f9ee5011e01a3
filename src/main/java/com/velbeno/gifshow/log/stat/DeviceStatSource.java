/*
 * Holds only a nested Callback through which events of type T are delivered.
 */
package com.velbeno.gifshow.log.stat;

public interface DeviceStatSource<T>
{
    public interface Callback<T>
    {
        void onEvent(final T event);
    }
}
