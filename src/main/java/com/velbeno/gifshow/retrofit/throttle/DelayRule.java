package com.velbeno.gifshow.retrofit.throttle;

/**
 * A delay to wait before the next request to a path, valid until {@link #expiresAt}.
 */
public final class DelayRule {
    public final long delayMillis;
    public final long expiresAt;

    public DelayRule(long durationMillis, long delayMillis) {
        // Measured from creation: a duration of 60000 ms keeps the rule valid for one minute.
        this.expiresAt = System.currentTimeMillis() + durationMillis;
        this.delayMillis = delayMillis;
    }
}
