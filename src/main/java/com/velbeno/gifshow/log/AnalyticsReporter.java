/*
 * Sends analytics events to Firebase and AppsFlyer together: each report method logs one event to
 * each backend, building a Firebase Bundle and an AppsFlyer map with parallel keys. Helper mappers
 * turn entry codes, deep-link URLs, photo source strings and upload info into the short labels
 * used as parameter values. Both clients are fetched once in the static initializer and shared by
 * every call. Base parameters come from FirebaseParams and AppsFlyerParams, and each method adds
 * its own keys on top.
 */
package com.velbeno.gifshow.log;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.measurement.internal.ai;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.share.misc.SharePlatforms;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.utility.StringUtils;

import java.util.Map;

public final class AnalyticsReporter {

  /**
   * Both clients are set once when the class loads and never reassigned, so every report method
   * uses the same two instances.
   */
  private static FirebaseAnalytics firebaseAnalytics;
  private static AppsFlyerLib appsFlyer;

  static {
    // Runs on first use of the class, so MainApplication.getInstance() must already return the
    // application by then; the Firebase client is read from the g_3 field of the object that ai.a
    // returns for it.
    firebaseAnalytics = ai.a(MainApplication.getInstance()).g_3;
    appsFlyer = AppsFlyerLib.getInstance();
  }

  /**
   * Maps an entry code to a tab label by exact match, so 8 gives "trending" and -1 gives "home";
   * any code not listed, such as 0, falls through to "other".
   */
  public static String getEnterFromName(int enterFrom) {
    String entername;
    switch (enterFrom) {
      case -1:
        entername = "home";
        break;
      case 8:
        entername = "trending";
        break;
      case 9:
        entername = "nearby";
        break;
      case 15:
        entername = "tag";
        break;
      case 16:
        entername = "follow";
        break;
      case 23:
        entername = "profile";
        break;
      default:
        entername = "other";
        break;
    }
    return entername;
  }

  public static String getEnterFromUrl(String url, String id) {
    String entername;
    if (url.startsWith("ks://profile") && id.equals("8")) {
      entername = "user_profile";
    } else if (url.startsWith("ks://photo")) {
      entername = "photo_play_page";
    } else if (url.startsWith("ks://contactslist")) {
      entername = "search_contacts";
    } else if (url.startsWith("ks://addfriend")) {
      if (id.endsWith("1")) {
        entername = "search_suggest";
      } else if (id.endsWith("2")) {
        entername = "search_keyword";
      } else {
        entername = "other";
      }
    } else if (url.startsWith("ks://recommend/platform/facebook")) {
      entername = "search_facebook";
    } else if (url.startsWith("ks://recommend/platform/twitter")) {
      entername = "search_twitter";
    } else {
      entername = "other";
    }
    return entername;
  }

  private static String getEnterTabName(String name) {
    String entername;
    // Drops the first character before matching, so a source of "x10" is matched as "10" and
    // yields "nearby".
    if (!StringUtils.isEmpty((CharSequence) name)) name = name.substring(1, name.length());
    switch (name) {
      case "6":
        entername = "follow";
        break;
      case "7":
        entername = "trending";
        break;
      case "10":
        entername = "nearby";
        break;
      case "5":
        entername = "profile";
        break;
      case "11":
        entername = "tag";
        break;
      default:
        entername = "other";
        break;
    }
    return entername;
  }

  /**
   * A missing atlas means a video; otherwise an mMixedType of 1 or 2 selects atlas or longpicture,
   * and any other value keeps "other".
   */
  private static String getPhotoType(UploadInfo info) {
    String photoType = "other";
    if (info.getAtlasInfo() == null) {
      photoType = "video";
    } else if (info.getAtlasInfo().mMixedType == 1) {
      photoType = "atlas";
    } else if (info.getAtlasInfo().mMixedType == 2) {
      photoType = "longpicture";
    }
    return photoType;
  }

  public static void reportAppLaunch() {
    firebaseAnalytics.logEvent("app_lauch", FirebaseParams.create());
    appsFlyer.trackEvent(MainApplication.getInstance(), "app_launch", AppsFlyerParams.create());
  }

  public static void reportPhotoView(QPhoto qPhoto, int index) {
    firebaseAnalytics.logEvent("photo_view", FirebaseParams.forPhoto(qPhoto, index));
    appsFlyer.trackEvent(MainApplication.getInstance(), "photo_view", AppsFlyerParams.forPhoto(qPhoto, index));
  }

  public static void reportPhotoPlayFinished(QPhoto qPhoto, int index) {
    firebaseAnalytics.logEvent("photo_play_finished", FirebaseParams.forPhoto(qPhoto, index));
    appsFlyer.trackEvent(MainApplication.getInstance(), "photo_play_finished", AppsFlyerParams.forPhoto(qPhoto, index));
  }

  public static void reportPhotoCoverClick(QPhoto qPhoto, int index) {
    firebaseAnalytics.logEvent("photo_cover_click", FirebaseParams.forPhoto(qPhoto, index));
    appsFlyer.trackEvent(MainApplication.getInstance(), "photo_cover_click", AppsFlyerParams.forPhoto(qPhoto, index));
  }

  public static void reportPhotoShow(QPhoto qPhoto, int index) {
    firebaseAnalytics.logEvent("photo_show", FirebaseParams.forPhoto(qPhoto, index));
    appsFlyer.trackEvent(MainApplication.getInstance(), "photo_show", AppsFlyerParams.forPhoto(qPhoto, index));
  }

  /**
   * is_success is passed through unchanged to both backends, and the platform key is read from
   * loginPlatform, which must be non-null.
   */
  public static void reportLogin(Platform loginPlatform, int is_success) {
    Bundle bundle = FirebaseParams.create();
    bundle.putString("login_login_platform", loginPlatform.getPlatformKey());
    bundle.putInt("is_success", is_success);
    firebaseAnalytics.logEvent("login_login", bundle);

    Map<String, Object> eventMap = AppsFlyerParams.create();
    eventMap.put("login_login_platform", loginPlatform.getPlatformKey());
    eventMap.put("is_success", is_success);
    appsFlyer.trackEvent(MainApplication.getInstance(), "login_login", eventMap);
  }

  public static void reportFollow(int isFollow, String url, int sourse, String target_user_id, String enterUrl) {
    // Reports nothing unless getEnterFromUrl returns a label other than "other"; it is called with
    // target_user_id as its url argument and enterUrl as its id argument.
    if (getEnterFromUrl(target_user_id, enterUrl).equals("other")) return;
    // Only 0 is logged as follow; any other value, such as 1, is logged as unfollow, and both
    // cases send the same parameters.
    if (isFollow == 0) {
      firebaseAnalytics.logEvent("follow", FirebaseParams.forFollow(url, sourse, target_user_id, enterUrl));
      appsFlyer.trackEvent(MainApplication.getInstance(), "follow", AppsFlyerParams.forFollow(url, sourse, target_user_id, enterUrl));
    } else {
      firebaseAnalytics.logEvent("unfollow", FirebaseParams.forFollow(url, sourse, target_user_id, enterUrl));
      appsFlyer.trackEvent(MainApplication.getInstance(), "unfollow", AppsFlyerParams.forFollow(url, sourse, target_user_id, enterUrl));
    }

  }

  public static void reportSharePhoto(QPhoto qPhoto, ShareTarget sharetarget) {
    Bundle bundle = FirebaseParams.create();
    bundle.putString("shared_photo_id", qPhoto.entity.photoId);
    bundle.putString("shared_photo_author_id", qPhoto.getUserId());
    bundle.putString("shared_platform", sharetarget.getShareType());
    bundle.putInt("photo_type", qPhoto.type);
    // The entry tab comes from the photo's source string via getEnterTabName, which strips its
    // first character before matching.
    bundle.putString("photo_enterence_tab", getEnterTabName(qPhoto.entity.source));
    firebaseAnalytics.logEvent("share_photo_action", bundle);
    Map<String, Object> eventMap = AppsFlyerParams.create();
    eventMap.put("shared_photo_id", qPhoto.entity.photoId);
    eventMap.put("shared_photo_author_id", qPhoto.getUserId());
    eventMap.put("shared_platform", sharetarget.getShareType());
    eventMap.put("photo_type", qPhoto.type);
    eventMap.put("photo_enterence_tab", getEnterTabName(qPhoto.entity.source));
    appsFlyer.trackEvent(MainApplication.getInstance(), "share_photo_action", eventMap);
  }

  public static void reportCreatePhotoPageShow(int enterFrom) {
    Bundle bundle = FirebaseParams.create();
    bundle.putString("enter_from", getEnterFromName(enterFrom));
    firebaseAnalytics.logEvent("create_photo_page_show", bundle);
    Map<String, Object> eventMap = AppsFlyerParams.create();
    eventMap.put("enter_from", getEnterFromName(enterFrom));
    appsFlyer.trackEvent(MainApplication.getInstance(), "create_photo_page_show", eventMap);
  }

  public static void reportPhotoPublish(UploadInfo info) {
    Bundle bundle = FirebaseParams.create();
    bundle.putString("visible", info.getVisibility().mUploadParamValue);
    bundle.putString("shared_platform", SharePlatforms.getPlatformName(info.getLocalSharePlatformId()));
    // has_title is 1 for any non-empty caption, and has_location_info is 1 for any location id
    // other than 0.
    bundle.putInt("has_title", StringUtils.isEmpty((CharSequence) info.getCaption()) ? 0 : 1);
    bundle.putInt("has_location_info", info.getLocationId() == 0 ? 0 : 1);
    // is_success is fixed at 1; nothing in this method reports a failed publish.
    bundle.putInt("is_success", 1);
    bundle.putString("photo_type", getPhotoType(info));
    firebaseAnalytics.logEvent("photo_publish_button_click", bundle);
    Map<String, Object> eventMap = AppsFlyerParams.create();
    eventMap.put("visible", info.getVisibility().mUploadParamValue);
    eventMap.put("shared_platform", SharePlatforms.getPlatformName(info.getLocalSharePlatformId()));
    eventMap.put("has_title", StringUtils.isEmpty((CharSequence) info.getCaption()) ? 0 : 1);
    eventMap.put("has_location_info", info.getLocationId() == 0 ? 0 : 1);
    eventMap.put("is_success", 1);
    eventMap.put("photo_type", getPhotoType(info));
    appsFlyer.trackEvent(MainApplication.getInstance(), "photo_publish_button_click", eventMap);
  }

}
