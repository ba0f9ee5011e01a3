/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.velbeno.gifshow.magicemoji;

public interface Refreshable {
    void refresh();
}
