package com.velbeno.server;

import com.velbeno.gifshow.login.scroll.EmailLoginFunction;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.model.response.LoginUserResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/** Seeds a running server's Store with users and messages, and reads back what it holds. */
public final class StoreAccess {
    /** An 8 by 8 picture. */
    private static final byte[] PNG;

    static {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        PNG = out.toByteArray();
    }

    private StoreAccess() {
    }

    /** Signs the app in by email as the login screen does, which stores the current user; returns its id. */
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

    /** A private message, as n/message/send keeps it. */
    public static void message(ApiServer server, String fromId, String toId, String content) {
        synchronized (server.store) {
            server.store.messages.add(new Store.Message(server.store.newId(), Long.parseLong(fromId), Long.parseLong(toId), content));
        }
    }

    /** A public video of the user, with a picture as its cover; returns its id. */
    public static String video(ApiServer server, String userId, String caption) {
        synchronized (server.store) {
            Store.Photo photo = new Store.Photo(server.store.newId(), Long.parseLong(userId));
            photo.caption = caption;
            photo.type = Store.TYPE_VIDEO;
            photo.width = photo.height = 8;
            photo.fileKey = server.store.putFile(new Store.Upload("video/mp4", new byte[64]));
            photo.coverKey = server.store.putFile(new Store.Upload("image/png", PNG));
            server.store.photos.put(photo.id, photo);
            return String.valueOf(photo.id);
        }
    }

    /** The link that the server's short link stands for. */
    public static String shortLink(ApiServer server, String shortLink) {
        synchronized (server.store) {
            return server.store.shortLinks.get(shortLink.substring(shortLink.lastIndexOf('/') + 1));
        }
    }

    /** The user follows the target, as n/relation/follow does for a public account. */
    public static void follow(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            Store.User user = server.store.users.get(Long.parseLong(userId));
            user.following.add(Long.parseLong(targetId));
            server.store.notice(Long.parseLong(targetId), Store.NOTICE_FOLLOWER, user, null, null);
            server.store.activities.add(new Store.Activity(Store.NEWS_FOLLOW, user.id, Long.parseLong(targetId)));
        }
    }

    /** Whether the user follows the target now. */
    public static boolean follows(ApiServer server, String userId, String targetId) {
        synchronized (server.store) {
            return server.store.users.get(Long.parseLong(userId)).following.contains(Long.parseLong(targetId));
        }
    }

    /** The messages the server holds, each as "from>to:content". */
    public static List<String> messages(ApiServer server) {
        synchronized (server.store) {
            List<String> list = new ArrayList<>();
            for (Store.Message message : server.store.messages) {
                list.add(message.fromId + ">" + message.toId + ":" + message.content);
            }
            return list;
        }
    }
}
