package com.velbeno.server;

import java.util.ArrayList;
import java.util.List;

/** Puts users and posts in the API server stand-in's Store, as made before a test, and reads it back. */
public final class StoreSeeder {
  private StoreSeeder() {
  }

  public static String user(ApiServer server, String name) {
    synchronized (server.store) {
      Store.User user = new Store.User(server.store.newId());
      user.name = name;
      server.store.users.put(user.id, user);
      return String.valueOf(user.id);
    }
  }

  /** A public 360x640 video of the user, with its file and cover. */
  public static String video(ApiServer server, String userId, String caption) {
    synchronized (server.store) {
      Store.Photo photo = new Store.Photo(server.store.newId(), Long.parseLong(userId));
      photo.type = Store.TYPE_VIDEO;
      photo.caption = caption;
      photo.width = 360;
      photo.height = 640;
      photo.fileKey = server.store.putFile(new Store.Upload("video/mp4", new byte[4096]));
      photo.coverKey = server.store.putFile(new Store.Upload("image/png", new byte[64]));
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

  /** The photo's like count, or -1 once it is gone. */
  public static int likes(ApiServer server, String photoId) {
    synchronized (server.store) {
      Store.Photo photo = server.store.photos.get(Long.parseLong(photoId));
      return photo == null ? -1 : photo.likers.size();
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

  /** Whether the user has blocked the other. */
  public static boolean blocks(ApiServer server, String userId, String otherId) {
    synchronized (server.store) {
      return server.store.users.get(Long.parseLong(userId)).blocked.contains(Long.parseLong(otherId));
    }
  }

  public static List<String> comments(ApiServer server, String photoId) {
    synchronized (server.store) {
      List<String> contents = new ArrayList<>();
      for (Store.Comment comment : server.store.photos.get(Long.parseLong(photoId)).comments) {
        contents.add(comment.content);
      }
      return contents;
    }
  }
}
