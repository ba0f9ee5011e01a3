package com.velbeno.server;

import com.velbeno.gifshow.login.scroll.EmailLoginFunction;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.model.response.LoginUserResponse;

import io.reactivex.Observable;

/** Puts users, photos and follows into a running server's Store, as its sign-up and uploads would. */
public final class Seed {
    private Seed() {
    }

    /**
     * Signs the app in by email, as the email login screen does (the server signs up a new
     * address), which stores the current user; returns its id.
     */
    public static String login(String email) throws Exception {
        LoginUserResponse response = Observable.wrap(new EmailLoginFunction(new LoginManager(), email, false, "secret").apply(null)).blockingFirst();
        return response.mUserInfo.mId;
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

    /** Whether the one user follows the other now. */
    public static boolean follows(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            return server.store.users.get(Long.parseLong(userId)).following.contains(Long.parseLong(targetId));
        }
    }

    /** The user's name, or "background" for the key of their background file, as the server holds them. */
    public static String field(ApiServer server, String userId, String name) {
        synchronized (server.store) {
            Store.User user = server.store.users.get(Long.parseLong(userId));
            return "background".equals(name) ? user.backgroundKey : user.name;
        }
    }
}
