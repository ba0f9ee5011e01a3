/*
 * Exposes a start value and an end value, both as longs.
 */
package com.velbeno.gifshow.magicemoji;

public interface TimeRange {
    long getEnd();

    long getStart();
}
