/*
 * Declares one back-press callback that returns a boolean to its caller.
 */
package com.velbeno.gifshow.v3.editor;

public interface BackHandler {
    boolean onBackPressed();
}
