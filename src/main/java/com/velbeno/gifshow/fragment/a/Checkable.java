/*
 * Reports through isReady whether something is ready for use.
 */
package com.velbeno.gifshow.fragment.a;

public interface Checkable {
    boolean isReady();
}
