/*
 * A mutable holder for one decode's format, elapsed milliseconds and bitmap size text; toString
 * prints all three on one line.
 */
package com.velbeno.gifshow.image.tools;

public final class DecodeProfile {
    public String format;
    public long consumeMs;
    public String bitmapSize;

    @Override
    public final String toString() {
        return String.format("DecodeProfile, format::%s, consumeMs:%d, bitmapSize:%s", format, consumeMs, bitmapSize);
    }
}
