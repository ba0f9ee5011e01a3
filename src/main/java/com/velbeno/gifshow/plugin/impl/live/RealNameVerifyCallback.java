/*
 * Empty type used as the callback parameter of verifyRealNameInfo.
 */
package com.velbeno.gifshow.plugin.impl.live;

public interface RealNameVerifyCallback {
}
