package com.velbeno.server;

/** Reads tags and places that a running server's Store holds, and puts places in it. */
public final class PlaceSeed {
    private PlaceSeed() {
    }

    /** The tag's description as the server holds it, or null for a tag never edited. */
    public static String tagDescription(ApiServer server, String tag) {
        synchronized (server.store) {
            Store.Tag held = server.store.tags.get(tag);
            return held == null ? null : held.description;
        }
    }
}
