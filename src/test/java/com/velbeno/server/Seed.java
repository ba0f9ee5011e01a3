package com.velbeno.server;

/** Puts users, photos and follows into a running server's Store, as its sign-up and uploads would. */
public final class Seed {
    private Seed() {
    }

    /** A new account with the name; returns its id. */
    public static String user(ApiServer server, String name) {
        synchronized (server.store) {
            Store.User user = new Store.User(server.store.newId());
            user.name = name;
            server.store.users.put(user.id, user);
            return String.valueOf(user.id);
        }
    }

    /** A public or private picture of the user; returns its id. */
    public static String photo(ApiServer server, String userId, String caption, boolean isPublic) {
        synchronized (server.store) {
            Store.Photo photo = new Store.Photo(server.store.newId(), Long.parseLong(userId));
            photo.caption = caption;
            photo.type = Store.TYPE_IMAGE;
            photo.isPublic = isPublic;
            photo.fileKey = photo.coverKey = server.store.putFile(new Store.Upload("image/png", new byte[] {1}));
            server.store.photos.put(photo.id, photo);
            return String.valueOf(photo.id);
        }
    }

    public static void follow(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            server.store.users.get(Long.parseLong(userId)).following.add(Long.parseLong(targetId));
        }
    }

    /** The target's account is made private, and the user asks to follow it, as n/relation/follow does. */
    public static void requestFollow(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            Store.User target = server.store.users.get(Long.parseLong(targetId));
            target.options.put("privacy_user", "1");
            target.followRequests.add(Long.parseLong(userId));
            server.store.notice(target.id, Store.NOTICE_FOLLOW_REQUEST, server.store.users.get(Long.parseLong(userId)), null, null);
        }
    }

    public static void like(ApiServer server, String userId, String photoId) {
        synchronized (server.store) {
            server.store.photos.get(Long.parseLong(photoId)).likers.add(Long.parseLong(userId));
        }
    }

    /** Whether the one user follows the other now. */
    public static boolean follows(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            return server.store.users.get(Long.parseLong(userId)).following.contains(Long.parseLong(targetId));
        }
    }

    /** The user's name, or "background" or "avatar" for the key of that file, as the server holds them. */
    public static String field(ApiServer server, String userId, String name) {
        synchronized (server.store) {
            Store.User user = server.store.users.get(Long.parseLong(userId));
            return "background".equals(name) ? user.backgroundKey : "avatar".equals(name) ? user.headKey : user.name;
        }
    }
}
