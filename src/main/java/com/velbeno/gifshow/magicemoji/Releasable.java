/*
 * Single-method contract for objects that expose a release call.
 */
package com.velbeno.gifshow.magicemoji;

public interface Releasable {
    void release();
}
