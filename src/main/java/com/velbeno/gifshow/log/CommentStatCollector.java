/*
 * Collects the comments shown for one photo and, when PeriodLogger asks, turns them into one
 * Base64-encoded protobuf request. enqueue adds a comment to a queue and asks PeriodLogger to
 * schedule a flush. getLogParams drains the queue, builds one PbCommentEvent per comment and wraps
 * the events in PbCommentGroup entries filled from photo; it returns null when nothing is queued.
 * Both methods are synchronized on the instance, so a drain never interleaves with an enqueue.
 * photo must be set before a flush, because the drain reads it for every comment.
 */
package com.velbeno.gifshow.log;

import android.util.Base64;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.commentlog.proto.nano.show.comment.PbCommentEvent;
import com.kuaishou.commentlog.proto.nano.show.comment.PbCommentGroup;
import com.kuaishou.commentlog.proto.nano.show.comment.PbCommentRequest;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.retrofit.tools.WebUrls;

import java.util.AbstractQueue;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class CommentStatCollector implements PeriodLogger.PeriodLogSource {

  public QPhoto photo;
  private final AbstractQueue<QComment> pendingComments = new LinkedBlockingQueue<>();

  /**
   * Queues a shown comment of {@link #photo} and schedules a flush of the periodic log.
   * @param comment the comment to report.
   */
  public final synchronized void enqueue(final QComment comment) {
    pendingComments.offer(comment);
    PeriodLogger.getInstance().scheduleFlush();
  }

  @Override
  public int getLogType() {
    return 1;
  }

  @Override
  public String getLogName() {
    return WebUrls.COMMENT_SHOW_LOG_URL;
  }

  @Override
  public synchronized Map<String, String> getLogParams() {

    if (!pendingComments.isEmpty()) {

      // The photos may have different id, so put them into groups.
      Map<Long, List<PbCommentEvent>> eventGroups = new HashMap<>();

      QComment comment;
      List<PbCommentEvent> events;
      while ((comment = pendingComments.poll()) != null) {
        // Every comment is keyed by the llsid of the single photo field, so all drained comments
        // land in one group.
        events = eventGroups.get(this.photo.entity.llsid);
        if (events == null) {
          events = new LinkedList<>();
          eventGroups.put(this.photo.entity.llsid, events);
        }

        PbCommentEvent event = new PbCommentEvent();
        try {
          event.commentId = Long.valueOf(comment.commentId);
          event.userId = Long.valueOf(comment.user.getId());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

        events.add(event);
      }

      PbCommentRequest request;
      request = new PbCommentRequest();
      request.groups = new PbCommentGroup[eventGroups.size()];
      int i = 0;
      PbCommentGroup group;
      for (Map.Entry<Long, List<PbCommentEvent>> eventGroup : eventGroups.entrySet()) {
        group = new PbCommentGroup();
        request.groups[i++] = group;
        group.events = new PbCommentEvent[eventGroup.getValue().size()];
        // Group metadata is read from photo at drain time, not at the time each comment was
        // queued.
        group.serverExpTag = this.photo.entity.expTag;
        try {
          group.photoId = Long.valueOf(this.photo.entity.photoId);
          group.authorId = Long.valueOf(this.photo.getUserId());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        group.events = eventGroup.getValue().toArray(new PbCommentEvent[eventGroup.getValue().size()]);
      }

      Map<String, String> logParams = new HashMap<>();
      // NO_WRAP keeps the encoded log on a single line with no line breaks.
      logParams.put("log", Base64.encodeToString(MessageNano.toByteArray(request),
          Base64.NO_WRAP));
      return logParams;
    }
    return null;
  }
}
