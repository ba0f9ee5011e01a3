package com.velbeno.gifshow.photoad;

import com.velbeno.gifshow.entity.QPhoto;

/**
 * Stand-in for the photo ad reporting: the ad service is not rebuilt, and the photos here carry no
 * ad data, so every report is dropped. The feeds, likes, comments and shares that call it run on.
 */
public final class PhotoAdUtils {
    private PhotoAdUtils() {
    }

    public static void reportShow(QPhoto photo) {
    }

    public static void onPhotoClick(QPhoto photo) {
    }

    public static void onPhotoLiked(QPhoto photo) {
    }

    public static void onFavoritePhotoLiked(QPhoto photo) {
    }

    public static void reportUnlike(QPhoto photo) {
    }

    public static void reportFollow(QPhoto photo) {
    }

    public static void onCommentSend(QPhoto photo) {
    }

    public static void reportShareClick(QPhoto photo) {
    }

    public static void onPhotoReported(QPhoto photo) {
    }

    public static void onNegativeFeedback(QPhoto photo) {
    }

    public static void reportInstallConfirmed(String adData) {
    }

    public static void reportInstallCanceled(String adData) {
    }
}
