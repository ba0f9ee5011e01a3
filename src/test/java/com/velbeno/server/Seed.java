package com.velbeno.server;

import java.util.ArrayList;
import java.util.List;

/** Puts users, photos and follows into a running server's Store, as its sign-up and uploads would. */
public final class Seed {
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

    /** A public or private 8 by 8 picture of the user; returns its id. */
    public static String photo(ApiServer server, String userId, String caption, boolean isPublic) {
        synchronized (server.store) {
            Store.Photo photo = new Store.Photo(server.store.newId(), Long.parseLong(userId));
            photo.caption = caption;
            photo.type = Store.TYPE_IMAGE;
            photo.isPublic = isPublic;
            photo.width = photo.height = 8;
            photo.fileKey = photo.coverKey = server.store.putFile(new Store.Upload("image/png", PNG));
            server.store.photos.put(photo.id, photo);
            return String.valueOf(photo.id);
        }
    }

    /** A public atlas of the user, its pictures the 8 by 8 picture the number of times, side by side; returns its id. */
    public static String atlas(ApiServer server, String userId, String caption, int pictures) {
        String id = photo(server, userId, caption, true);
        synchronized (server.store) {
            Store.Photo photo = server.store.photos.get(Long.parseLong(id));
            photo.atlasType = 1;
            photo.pictureKeys = new ArrayList<>();
            for (int i = 0; i < pictures; i++) {
                photo.pictureKeys.add(photo.fileKey);
            }
        }
        return id;
    }

    /** A public 360x640 video of the user, with its file and a picture as its cover; returns its id. */
    public static String video(ApiServer server, String userId, String caption) {
        synchronized (server.store) {
            Store.Photo photo = new Store.Photo(server.store.newId(), Long.parseLong(userId));
            photo.type = Store.TYPE_VIDEO;
            photo.caption = caption;
            photo.width = 360;
            photo.height = 640;
            photo.fileKey = server.store.putFile(new Store.Upload("video/mp4", new byte[4096]));
            photo.coverKey = server.store.putFile(new Store.Upload("image/png", PNG));
            server.store.photos.put(photo.id, photo);
            return String.valueOf(photo.id);
        }
    }

    public static void comment(ApiServer server, String photoId, String userId, String content) {
        synchronized (server.store) {
            Store.Photo photo = server.store.photos.get(Long.parseLong(photoId));
            photo.comments.add(new Store.Comment(server.store.newId(), photo.id, Long.parseLong(userId), content));
        }
    }

    public static void hide(ApiServer server, String photoId) {
        synchronized (server.store) {
            server.store.photos.get(Long.parseLong(photoId)).isPublic = false;
        }
    }

    public static boolean isPublic(ApiServer server, String photoId) {
        synchronized (server.store) {
            return server.store.photos.get(Long.parseLong(photoId)).isPublic;
        }
    }

    /** The photo's like count, or -1 once it is gone. */
    public static int likes(ApiServer server, String photoId) {
        synchronized (server.store) {
            Store.Photo photo = server.store.photos.get(Long.parseLong(photoId));
            return photo == null ? -1 : photo.likers.size();
        }
    }

    /** The contents of the photo's comments, oldest first. */
    public static List<String> comments(ApiServer server, String photoId) {
        synchronized (server.store) {
            List<String> contents = new ArrayList<>();
            for (Store.Comment comment : server.store.photos.get(Long.parseLong(photoId)).comments) {
                contents.add(comment.content);
            }
            return contents;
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

    /** The user's name, or "text" for the introduction, or "background" or "avatar" for the key of that file, as the server holds them. */
    public static String field(ApiServer server, String userId, String name) {
        synchronized (server.store) {
            Store.User user = server.store.users.get(Long.parseLong(userId));
            return "background".equals(name) ? user.backgroundKey : "avatar".equals(name) ? user.headKey : "text".equals(name) ? user.text : user.name;
        }
    }
}
