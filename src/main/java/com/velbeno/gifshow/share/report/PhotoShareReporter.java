/*
 * Reports the lifecycle of a photo share to three sinks: a deferred log line through
 * LogDispatcher, a share-update request to the API service, and a ClientEvent.ShareEvent through
 * LogReporter. reportStart, reportSuccess, reportCancel and reportFailure differ only in the
 * action suffix, the status text sent to the server and the status code on the event. The upload
 * flag switches the log action between upload and forward, and the server action between upload
 * and share. Only reportStart validates its photo and rejects live streams.
 */
package com.velbeno.gifshow.share.report;

import android.text.TextUtils;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.share.misc.SharePlatformUtils;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.StringUtils;

import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;

import java.util.Locale;

public final class PhotoShareReporter {
  public static void reportStart(QPhoto photo, String platform, String url, boolean upload) {
    // The other report methods do not repeat this check, so they need a non-null photo from the
    // caller.
    if (photo == null || photo.isLiveStream()) {
      throw new IllegalArgumentException("Must be a photo");
    }
    int mediaType;
    // mediaType is 1 for images and 0 for anything else, and is sent the same way to both the log
    // and the server.
    if (photo.isImage()) {
      mediaType = 1;
    } else {
      mediaType = 0;
    }
    LogDispatcher.reportDeferred(buildPhotoUrl(photo), upload ? "upload" : "forward", "platform", platform, "mtype", Integer.valueOf(mediaType));
    // The request is fired and forgotten: both consumers are empty, so the response and any
    // network error are ignored.
    sendShareUpdate(upload ? "upload" : "share", platform, photo.getPhotoKey(), url, mediaType, null, null).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    // Status codes used by these methods: start 1, success 2, cancel 3, failure 4.
    logShareEvent(photo, 1, platform, url, null, upload);
  }

  public static void reportSuccess(QPhoto mPhoto, String platform, String url, boolean upload) {
    int mediaType;
    if (mPhoto.isImage()) {
      mediaType = 1;
    } else {
      mediaType = 0;
    }
    LogDispatcher.reportDeferred(buildPhotoUrl(mPhoto), upload ? "upload_success" : "forward_success", "platform", platform, "mtype", Integer.valueOf(mediaType), "type", LocaleStringUtils.toLowerCase("CLIENTSHARE"));
    sendShareUpdate(upload ? "upload" : "share", platform, mPhoto.getPhotoKey(), url, mediaType, "success", null).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    logShareEvent(mPhoto, 2, platform, url, null, upload);
  }

  public static void reportFailure(QPhoto qPhoto, String platform, String reason, String url, boolean upload) {
    int mediaType;
    if (qPhoto.isImage()) {
      mediaType = 1;
    } else {
      mediaType = 0;
    }
    LogDispatcher.reportDeferred(buildPhotoUrl(qPhoto), upload ? "upload_fail" : "forward_fail", "platform", platform, "mtype", Integer.valueOf(mediaType), "reason", reason, "type", LocaleStringUtils.toLowerCase("CLIENTSHARE"));
    sendShareUpdate(upload ? "upload" : "share", platform, qPhoto.getPhotoKey(), url, mediaType, "fail", reason).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    logShareEvent(qPhoto, 4, platform, url, reason, upload);
  }

  public static void reportCancel(QPhoto qPhoto, String platform, String url, boolean upload) {
    int mediaType;
    if (qPhoto.isImage()) {
      mediaType = 1;
    } else {
      mediaType = 0;
    }
    LogDispatcher.reportDeferred(buildPhotoUrl(qPhoto), upload ? "upload_cancel" : "forward_cancel", "platform", platform, "mtype", Integer.valueOf(mediaType), "type", LocaleStringUtils.toLowerCase("CLIENTSHARE"));
    sendShareUpdate(upload ? "upload" : "share", platform, qPhoto.getPhotoKey(), url, mediaType, "cancel", null).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    logShareEvent(qPhoto, 3, platform, url, null, upload);
  }

  private static String buildPhotoUrl(QPhoto photo) {
    // The user id, photo id, type and expTag are joined by slashes after a fixed prefix, e.g.
    // userId 5, photoId 8, type 2 give a path ending in /5/8/2/ followed by the expTag; Locale.US
    // keeps the %d digits ASCII.
    String result = String.format(Locale.US, "ks://photo/%s/%s/%d/%s", photo.getUserId(), photo.entity.photoId, Integer.valueOf(photo.type), photo.entity.expTag);
    return result;
  }

  private static Observable<ActionResponse> sendShareUpdate(String action, String platform, String photoKey, String url, int mediaType, String status, String reason) {
    // Empty url, status and reason are sent as null rather than as empty strings, and the first
    // argument is always "cs".
    Observable<ActionResponse> result = MainApplication.getApiService().sendShareUdataInfo("cs", action, platform, photoKey, TextUtils.isEmpty(url) ? null : url, mediaType, TextUtils.isEmpty(status) ? null : status, TextUtils.isEmpty(reason) ? null : reason).map(new ResponseTransformer());
    return result;
  }

  private static void logShareEvent(QPhoto photo, int status, String platform, String url, String reason, boolean upload) {
    ClientEvent.ShareEvent shareEvent = new ClientEvent.ShareEvent();
    // source is 1 for uploads and 2 otherwise; contentType is 3 for images and 2 otherwise.
    shareEvent.source = upload ? 1 : 2;
    shareEvent.status = status;
    shareEvent.contentType = photo.isImage() ? 3 : 2;
    // The platform name is mapped to a numeric id by SharePlatformUtils, so it must be a name that
    // mapping knows.
    shareEvent.platform = SharePlatformUtils.getPlatformIdByName(platform);
    shareEvent.url = StringUtils.nullIfEmpty(url);
    shareEvent.failureReason = StringUtils.nullIfEmpty(reason);
    if (photo != null) {
      shareEvent.authorId = StringUtils.nullIfEmpty(photo.getUserId());
      shareEvent.photoId = StringUtils.nullIfEmpty(photo.entity.photoId);
      shareEvent.expTag = StringUtils.nullIfEmpty(photo.entity.expTag);
    }
    LogReporter.reportShareEvent(shareEvent);
  }
}
