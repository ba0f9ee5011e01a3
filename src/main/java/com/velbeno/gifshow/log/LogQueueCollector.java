/*
 * Singleton source for PeriodLogger that buffers click-log strings in five queues and, when asked,
 * drains each queue into one pipe-joined request parameter. Constructing it registers it with
 * PeriodLogger. addPhotoLog and addDowns also ask the logger to flush, while addData only buffers.
 * The adders and getLogParams are all synchronized, so a drain never sees a photo log that is only
 * partly added.
 */
package com.velbeno.gifshow.log;

import android.text.TextUtils;

import com.velbeno.gifshow.retrofit.tools.WebUrls;

import java.util.AbstractQueue;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class LogQueueCollector implements PeriodLogger.PeriodLogSource {
  /**
   * Created eagerly when the class loads, so the first use of getInstance already triggers
   * registration with PeriodLogger.
   */
  private static final LogQueueCollector instance = new LogQueueCollector();
  private final AbstractQueue<String> dataQueue = new LinkedBlockingQueue();
  private final AbstractQueue<String> downsQueue = new LinkedBlockingQueue();
  private final AbstractQueue<String> exptag0Queue = new LinkedBlockingQueue();
  private final AbstractQueue<String> exptagQueue = new LinkedBlockingQueue();
  private final AbstractQueue<String> photoInfoQueue = new LinkedBlockingQueue();

  public LogQueueCollector() {
    PeriodLogger.getInstance().addListener(this);
  }

  public static LogQueueCollector getInstance() {
    return instance;
  }

  public final synchronized void addData(String data) {
    this.dataQueue.offer(data);
  }

  public final synchronized void addPhotoLog(String data, String exptag0, String exptag, String photoInfo) {
    this.dataQueue.offer(data);
    // Null tags are skipped, but data and photoInfo are offered unchecked, and
    // LinkedBlockingQueue.offer throws NullPointerException on null, so both must be non-null.
    if (exptag0 != null)
      this.exptag0Queue.offer(exptag0);
    if (exptag != null)
      this.exptagQueue.offer(exptag);
    this.photoInfoQueue.offer(photoInfo);
    // This only posts a flush. The handler then decides whether to store the parameters now or
    // upload earlier records.
    PeriodLogger.getInstance().scheduleFlush();
  }

  public final synchronized void addDowns(String downs) {
    this.downsQueue.offer(downs);
    PeriodLogger.getInstance().scheduleFlush();
  }

  @Override
  public final int getLogType() {
    // PeriodLogger uses this type to tag stored records and to allow one in-flight upload per
    // type.
    return 4;
  }

  @Override
  public final String getLogName() {
    return WebUrls.CLICK_LOG_URL;
  }

  @Override
  public final synchronized Map<String, String> getLogParams() {
    // Returns null only when all five queues are empty, which tells PeriodLogger there is nothing
    // to store.
    if (this.dataQueue.isEmpty()) {
      boolean isEmpty = this.downsQueue.isEmpty();
      if (isEmpty) {
        isEmpty = this.exptag0Queue.isEmpty();
        if (isEmpty) {
          isEmpty = this.exptagQueue.isEmpty();
          if (isEmpty) {
            isEmpty = this.photoInfoQueue.isEmpty();
            if (isEmpty)
              return null;
          }
        }
      }
    }
    Map<String, String> map = new HashMap();
    StringBuilder stringBuilder = new StringBuilder();
    String entry;
    // Drains the queue and puts | only between entries: offers "a" then "b" give "a|b", and an
    // empty queue gives "".
    while ((entry = this.dataQueue.poll()) != null) {
      if (stringBuilder.length() > 0)
        stringBuilder.append("|");
      stringBuilder.append(entry);
    }
    map.put("data", stringBuilder.toString());
    stringBuilder = new StringBuilder();
    while ((entry = this.downsQueue.poll()) != null) {
      if (stringBuilder.length() > 0)
        stringBuilder.append("|");
      stringBuilder.append(entry);
    }
    map.put("downs", stringBuilder.toString());
    stringBuilder = new StringBuilder();
    while ((entry = this.exptag0Queue.poll()) != null) {
      if (stringBuilder.length() > 0)
        stringBuilder.append("|");
      stringBuilder.append(entry);
    }
    String joined = stringBuilder.toString();
    entry = joined;
    // Empty tag lists are sent as "_", while empty data, downs and photoinfo are sent as "".
    if (TextUtils.isEmpty(joined))
      entry = "_";
    map.put("exptag0", entry);
    stringBuilder = new StringBuilder();
    while ((entry = this.exptagQueue.poll()) != null) {
      if (stringBuilder.length() > 0)
        stringBuilder.append("|");
      stringBuilder.append(entry);
    }
    joined = stringBuilder.toString();
    entry = joined;
    if (TextUtils.isEmpty(joined))
      entry = "_";
    map.put("exptag", entry);
    stringBuilder = new StringBuilder();
    while ((entry = this.photoInfoQueue.poll()) != null) {
      if (stringBuilder.length() > 0)
        stringBuilder.append("|");
      stringBuilder.append(entry);
    }
    map.put("photoinfo", stringBuilder.toString());
    return map;
  }
}
