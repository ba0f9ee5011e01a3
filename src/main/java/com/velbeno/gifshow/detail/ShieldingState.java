/*
 * Static shielding values shared across the package; the shielding consumers overwrite
 * skipShieldingInterval.
 */
package com.velbeno.gifshow.detail;

public final class ShieldingState {

    static long lastSkipTime;

    static long skipShieldingInterval;
}
