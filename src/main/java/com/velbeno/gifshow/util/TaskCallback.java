/*
 * Callback with separate hooks for a task finishing and failing.
 */
package com.velbeno.gifshow.util;

public interface TaskCallback {

    public void onFinish();
    public void onError();

}
