package com.velbeno.gifshow.advertisement;

/**
 * Wall-clock milliseconds kept by AdWebViewActivity. Zero means not yet started.
 */
public final class AdStayTimer {
    long mFirstStartMillis;
    long mLastStartMillis;
    // Accumulated time between each start and the following stop.
    long mStayMillis;
}
