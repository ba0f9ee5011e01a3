package com.velbeno.gifshow.log;

import android.util.Base64;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.showlog.proto.nano.photo.PbPhotoEvent;
import com.kuaishou.showlog.proto.nano.photo.PbPhotoGroup;
import com.kuaishou.showlog.proto.nano.photo.PbPhotoRequest;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.tools.WebUrls;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Collects the feed photos that were dropped before they could be shown and hands them to the
 * periodic logger as one base64-encoded protobuf sent under the "log" parameter.
 */
public final class PhotoLogger implements PeriodLogger.PeriodLogSource {
  private static final PhotoLogger INSTANCE = new PhotoLogger();
  private final AbstractQueue<QPhoto> pendingPhotos = new LinkedBlockingQueue<>();

  private PhotoLogger() {
    PeriodLogger.getInstance().addListener(this);
  }

  public static PhotoLogger getInstance() {
    return INSTANCE;
  }

  public synchronized void logPhotos(List<QPhoto> photos) {
    pendingPhotos.addAll(photos);
    PeriodLogger.getInstance().scheduleFlush();
  }

  @Override
  public int getLogType() {
    return 3;
  }

  @Override
  public String getLogName() {
    return WebUrls.DISCARDED_SHOW_LOG_URL;
  }

  @Override
  public synchronized Map<String, String> getLogParams() {
    if (pendingPhotos.isEmpty()) {
      return null;
    }
    List<PbPhotoEvent> events = new ArrayList<>();
    QPhoto photo;
    while ((photo = pendingPhotos.poll()) != null) {
      PbPhotoEvent event = new PbPhotoEvent();
      try {
        if (photo.isLiveStream()) {
          event.contentType = 2;
          event.liveStreamId = photo.entity.liveStreamId;
        } else {
          event.contentType = 1;
          event.photoId = Long.valueOf(photo.entity.photoId);
        }
        event.index = photo.index;
        event.authorId = Long.valueOf(photo.getUserId());
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      event.serverExpTag = photo.entity.expTag;
      events.add(event);
    }
    PbPhotoGroup group = new PbPhotoGroup();
    group.events = events.toArray(new PbPhotoEvent[events.size()]);
    PbPhotoRequest request = new PbPhotoRequest();
    request.groups = new PbPhotoGroup[] {group};
    Map<String, String> logParams = new HashMap<>();
    logParams.put("log", Base64.encodeToString(MessageNano.toByteArray(request), Base64.NO_WRAP));
    return logParams;
  }
}
