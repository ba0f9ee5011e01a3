/*
 * Contract for objects that can be switched on and off.
 */
package com.velbeno.gifshow.magicemoji;

public interface Toggleable {
    void disable();

    void enable();
}
