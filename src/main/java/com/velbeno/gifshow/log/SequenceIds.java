/*
 * Keeps three persisted counters, each seeded from PreferenceStore when the class loads. Each next
 * method increments one counter and writes it back only while the app is in the foreground.
 * saveAll writes all three counters regardless of app state.
 */
package com.velbeno.gifshow.log;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;

import java.util.concurrent.atomic.AtomicLong;

public final class SequenceIds {

  private static final AtomicLong photoSeq = new AtomicLong(PreferenceStore.getClcRsRequestTimes());
  private static final AtomicLong sessionSeq = new AtomicLong(PreferenceStore.getFeedListRequestTimes());
  private static final AtomicLong commentSeq = new AtomicLong(PreferenceStore.getLogRequestTimes());

  public static long nextPhotoSeq() {
    // nextPhotoSeq advances sessionSeq and stores it through setFeedListRequestTimes, while
    // nextSessionSeq advances photoSeq.
    long nextPhotoSeq = sessionSeq.incrementAndGet();
    if (!MainApplication.isNotForeground()) {
      // Stores the counter's current value, which may already include increments made by other
      // threads.
      PreferenceStore.setFeedListRequestTimes(sessionSeq.get());
    }
    return nextPhotoSeq;
  }

  public static long nextSessionSeq() {
    long nextSessionSeq = photoSeq.incrementAndGet();
    if (!MainApplication.isNotForeground()) {
      PreferenceStore.setClcRsRequestTimes(photoSeq.get());
    }
    return nextSessionSeq;
  }

  public static long nextCommentSeq() {
    long nextCommentSeq = commentSeq.incrementAndGet();
    if (!MainApplication.isNotForeground()) {
      PreferenceStore.setLogRequestTimes(commentSeq.get());
    }
    return nextCommentSeq;
  }

  public static void saveAll() {
    PreferenceStore.setClcRsRequestTimes(photoSeq.get());
    PreferenceStore.setLogRequestTimes(commentSeq.get());
    PreferenceStore.setFeedListRequestTimes(sessionSeq.get());
  }
}
