/*
 * Interface reporting two separate flags, enabled and ready, for callers to query.
 */
package com.velbeno.gifshow.util;

public interface StateProvider {

    boolean isEnabled();

    boolean isReady();
}
