package com.velbeno.server;

/** Puts ads on show in a running server. */
public final class AdSeed {
    private AdSeed() {
    }

    /** An ad of the place (SPLASH, DISCOVERY, ...) with its JPEG image of the size; returns its id. */
    public static long add(ApiServer server, String type, int width, int height, byte[] jpeg) {
        synchronized (server.store) {
            Store.Ad ad = new Store.Ad(server.store.newId(), type, server.store.putFile(new Store.Upload("image/jpeg", jpeg)));
            ad.width = width;
            ad.height = height;
            server.store.ads.add(ad);
            return ad.id;
        }
    }
}
