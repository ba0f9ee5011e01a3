package com.velbeno.server;

import java.nio.charset.StandardCharsets;

/** Puts music in a running server's library, as its own catalogue holds it. */
public final class MusicSeed {
    private MusicSeed() {
    }

    /** A music of the type with its file and LRC lyrics, uploaded by a new user; returns its id. */
    public static String add(ApiServer server, int type, String name, String artist, byte[] file, String lyrics) {
        return add(server, Seed.user(server, artist), type, name, artist, file, lyrics);
    }

    /** A music that the user uploaded; returns its id. */
    public static String add(ApiServer server, String userId, int type, String name, String artist, byte[] file, String lyrics) {
        synchronized (server.store) {
            Store.Music music = new Store.Music(String.valueOf(server.store.newId()), type, Long.parseLong(userId));
            music.name = name;
            music.artist = artist;
            music.duration = 5000;
            music.fileKey = server.store.putFile(new Store.Upload("audio/mp4", file));
            if (lyrics != null) {
                music.lyricsKey = server.store.putFile(new Store.Upload("text/plain", lyrics.getBytes(StandardCharsets.UTF_8)));
            }
            server.store.musics.put(music.id, music);
            return music.id;
        }
    }

    /** The name of the music the server keeps under the id. */
    public static String name(ApiServer server, String id) {
        synchronized (server.store) {
            return server.store.musics.get(id).name;
        }
    }

    /** The id of the user who uploaded the music. */
    public static String uploader(ApiServer server, String id) {
        synchronized (server.store) {
            return String.valueOf(server.store.musics.get(id).userId);
        }
    }
}
