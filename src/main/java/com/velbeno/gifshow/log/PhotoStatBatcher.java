/*
 * Queues photo and live-stream impressions and, when PeriodLogger polls, packs them into one
 * Base64-encoded protobuf request. The single instance registers itself with PeriodLogger when it
 * is created, so the first getInstance call also starts its reporting. enqueue adds a PhotoEvent
 * and schedules a flush. getLogParams drains the queue, converts each event to a PbPhotoEvent and
 * groups the results by the photo's llsid into PbPhotoGroup entries. It returns the encoded
 * request, or null when the queue is empty.
 */
package com.velbeno.gifshow.log;

import android.util.Base64;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.showlog.proto.nano.photo.PbPhotoEvent;
import com.kuaishou.showlog.proto.nano.photo.PbPhotoGroup;
import com.kuaishou.showlog.proto.nano.photo.PbPhotoRequest;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.image.tools.DecodeProfile;
import com.velbeno.gifshow.retrofit.tools.WebUrls;

import java.util.AbstractQueue;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import util.log.Logger;

public final class PhotoStatBatcher implements PeriodLogger.PeriodLogSource {

  /**
   * Pairs a photo with an optional DecodeProfile; the profile is used only for photos that are not
   * live streams.
   */
  public static final class PhotoEvent {
    public final QPhoto photo;
    public final DecodeProfile decodeProfile;

    public PhotoEvent(@Nonnull QPhoto photo, @Nullable DecodeProfile decodeProfile) {
      this.photo = photo;
      this.decodeProfile = decodeProfile;
    }
  }

  private static final PhotoStatBatcher INSTANCE = new PhotoStatBatcher();
  private final AbstractQueue<PhotoEvent> pendingEvents = new LinkedBlockingQueue<>();

  public static PhotoStatBatcher getInstance() {
    return INSTANCE;
  }

  private PhotoStatBatcher() {
    PeriodLogger.getInstance().addListener(this);
  }

  /**
   * Queues a photo event and schedules a flush of the periodic log.
   * @param photoEvent the photo event to report.
   */
  public synchronized void enqueue(final PhotoEvent photoEvent) {
    // INSTANCE is always this object, since the constructor is private and only INSTANCE is ever
    // created.
    INSTANCE.pendingEvents.offer(photoEvent);
    PeriodLogger.getInstance().scheduleFlush();
  }

  @Override
  public int getLogType() {
    return 2;
  }

  @Override
  public String getLogName() {
    return WebUrls.SHOW_LOG_URL;
  }

  @Override
  public synchronized Map<String, String> getLogParams() {
    if (!pendingEvents.isEmpty()) {

      // The photos may have different id, so put them into groups.
      Map<Long, List<PbPhotoEvent>> eventGroups = new HashMap<>();

      PhotoEvent photoEvent;
      List<PbPhotoEvent> events;
      while ((photoEvent = pendingEvents.poll()) != null) {
        QPhoto photo = photoEvent.photo;

        // Groups are keyed by photo.entity.llsid, not by photoId.
        events = eventGroups.get(photo.entity.llsid);
        if (events == null) {
          events = new LinkedList<>();
          eventGroups.put(photo.entity.llsid, events);
        }

        PbPhotoEvent event = new PbPhotoEvent();
        try {
          // A live stream carries contentType 2 and its stream id; any other photo carries
          // contentType 1, a parsed photo id and any decode data.
          if (photo.isLiveStream()) {
            event.contentType = 2;
            event.liveStreamId = photo.entity.liveStreamId;
          } else {
            event.contentType = 1;
            event.photoId = Long.valueOf(photo.entity.photoId);

            // 解码信息.
            DecodeProfile decodeProfile = photoEvent.decodeProfile;
            // Decode fields are copied only when a profile exists and its consumeMs is 0 or more.
            if (decodeProfile != null && decodeProfile.consumeMs >= 0) {
              Logger.log("[decodeProfile] addDecodeProfile, decodeProfile:%s", decodeProfile);
              event.decodeConsumeMs = decodeProfile.consumeMs;
              event.decodeFormat = decodeProfile.format;
              event.bitmapSize = decodeProfile.bitmapSize;
            }
          }

          if (photo.position != -1) {
            // Position is shifted to a one-based value, so position 0 becomes expTag 1, while -1
            // leaves expTag unset.
            event.expTag = photo.position + 1;
          }

          event.index = photo.index;
          event.authorId = Long.valueOf(photo.getUserId());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        event.serverExpTag = photo.entity.expTag;
        events.add(event);
      }

      PbPhotoRequest request;
      request = new PbPhotoRequest();
      request.groups = new PbPhotoGroup[eventGroups.size()];
      PbPhotoGroup group;
      int i = 0;
      for (Map.Entry<Long, List<PbPhotoEvent>> eventGroup : eventGroups.entrySet()) {
        group = new PbPhotoGroup();
        request.groups[i++] = group;
        // The group id is the llsid that served as the group's key.
        group.id = eventGroup.getKey();
        group.events = eventGroup.getValue().toArray(new PbPhotoEvent[eventGroup.getValue().size()]);
      }

      Map<String, String> logParams = new HashMap<>();
      logParams.put("log", Base64.encodeToString(MessageNano.toByteArray(request), Base64.NO_WRAP));
      return logParams;
    }
    return null;
  }
}
