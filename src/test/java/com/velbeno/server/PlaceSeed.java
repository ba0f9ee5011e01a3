package com.velbeno.server;

/** Reads tags and places that a running server's Store holds, and puts places in it. */
public final class PlaceSeed {
    private PlaceSeed() {
    }

    /** A place at the point; returns its id. */
    public static long place(ApiServer server, String title, double latitude, double longitude) {
        synchronized (server.store) {
            Store.Place place = new Store.Place(server.store.newId(), title, latitude, longitude);
            server.store.places.put(place.id, place);
            return place.id;
        }
    }

    /** Marks the photo as posted from the place. */
    public static void postAt(ApiServer server, String photoId, long placeId) {
        synchronized (server.store) {
            server.store.photos.get(Long.parseLong(photoId)).poi = String.valueOf(placeId);
        }
    }

    /** The tag's description as the server holds it, or null for a tag never edited. */
    public static String tagDescription(ApiServer server, String tag) {
        synchronized (server.store) {
            Store.Tag held = server.store.tags.get(tag);
            return held == null ? null : held.description;
        }
    }
}
