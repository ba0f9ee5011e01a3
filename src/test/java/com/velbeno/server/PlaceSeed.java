package com.velbeno.server;

import com.velbeno.gifshow.model.MusicType;

/** Puts places in a running server's Store, marks photos with music and magic faces, and reads back tags. */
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

    /** Music by the user, used by the photos, which are also made with the magic face; returns the music's id. */
    public static String musicAndFace(ApiServer server, String userId, String name, String magicFaceId, String... photoIds) {
        String musicId = MusicSeed.add(server, userId, MusicType.BGM.mValue, name, null, new byte[0], null);
        synchronized (server.store) {
            for (String photoId : photoIds) {
                Store.Photo photo = server.store.photos.get(Long.parseLong(photoId));
                photo.musicId = musicId;
                photo.magicFaceId = magicFaceId;
            }
            return musicId;
        }
    }

    /** The bytes of the tag's cover as the server holds it, or null for none. */
    public static byte[] tagCover(ApiServer server, String tag) {
        synchronized (server.store) {
            Store.Tag held = server.store.tags.get(tag);
            return held == null || held.coverKey == null ? null : server.store.files.get(held.coverKey).bytes;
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
