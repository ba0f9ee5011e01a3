package com.velbeno.gifshow.util.resource;

/**
 * The broadcast ResourceManager sends while it fetches a resource category.
 */
public final class ResourceIntent {

    /**
     * The state sent as the status extra.
     */
    public enum Status {
        DOWNLOADING,
        SUCCESS,
        FAILED
    }
}
