/*
 * Collects load statistics for images fetched through the Fresco pipeline and reports them as CDN
 * stat packages and deferred thumbnail events. For each request id it records the start time and
 * caller context when the request starts, and the NetworkFetchProducer extras when that producer
 * succeeds. The success, failure and cancellation callbacks remove all three entries, so an id's
 * state lasts only for its request. Only TaggedImageRequest instances are reported, and the
 * per-host counts in StringCounter are bumped before each report. The maps are shared between
 * callbacks and guarded by the instance lock through synchronized methods.
 */
package com.velbeno.gifshow.image;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.app.preference.PreferenceStore;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.App;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.utility.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * 处理图片统计上报,包括CDN
 */
public final class ImageStatListener implements RequestListener {

  /**
   * Uptime in milliseconds at which each request started, keyed by request id.
   */
  @GuardedBy("this")
  private final Map<String, Long> startTimes;
  /**
   * Caller context of each request, cast to CoverImage in onRequestStart, so a non-null context of
   * any other type throws there.
   */
  @GuardedBy("this")
  private final Map<String, CoverImage> requestInfos;
  /**
   * NetworkFetchProducer extras per request. A non-null map stored here is what marks the image as
   * fetched over the network (isCdn).
   */
  @GuardedBy("this")
  private final Map<String, Map<String, String>> fetchExtras;

  public ImageStatListener() {
    startTimes = new HashMap<>();
    requestInfos = new HashMap<>();
    fetchExtras = new HashMap<>();
  }

  @Override
  public final synchronized void onRequestStart(ImageRequest request, Object o, String requestId,
                                   boolean requestFromUI) {
    startTimes.put(requestId, SystemClock.uptimeMillis());
    requestInfos.put(requestId, (CoverImage) o);
  }

  @Override
  public final synchronized void onProducerStart(String requestId, String producerName) {
  }

  @Override
  public final boolean requiresExtraMap(String requestId) {
    // Always asks producers for extra maps, because the timing and size values parsed on success
    // come from them.
    return true;
  }

  @Override
  public final void onUltimateProducerReached(String requestId, String producerName,
                      boolean extraMap) {
  }

  @Override
  public final synchronized void onProducerFinishWithSuccess(String requestId, String producerName,
                                   @Nullable Map<String, String> extraParams) {
    if ("NetworkFetchProducer".equals(producerName)) {
      fetchExtras.put(requestId, extraParams);
    }
  }

  @Override
  public final synchronized void onProducerFinishWithFailure(String requestId, String producerName,
                                   Throwable t,
                                   @Nullable Map<String, String> extraParams) {
  }

  @Override
  public final synchronized void onProducerFinishWithCancellation(String requestId, String producerName,
                                   @Nullable Map<String, String> extraParams) {
  }

  @Override
  public final synchronized void onProducerEvent(String requestId, String producerName, String s) {
  }

  @Override
  public final synchronized void onRequestCancellation(String requestId) {
    startTimes.remove(requestId);
    requestInfos.remove(requestId);
    fetchExtras.remove(requestId);

    DebugLog.log("ks://image", "onRequestCancellation", "requestId", requestId);
  }

  @Override
  public final synchronized void onRequestFailure(ImageRequest request, String requestId,
                                   Throwable throwable, boolean requestFromUI) {
    Long startTime = startTimes.remove(requestId);
    CoverImage coverImage = requestInfos.remove(requestId);
    Map<String, String> extraParams = fetchExtras.remove(requestId);
    // The failure stat passes -1 for every cost and size, so size here only feeds the thumbnail
    // event.
    boolean isCdn = extraParams != null;
    long time = elapsedMillis(startTime, SystemClock.uptimeMillis());
    long size = parseLongExtra(extraParams, "image_size");
    String host = request.getSourceUri().getHost();
    ImageSource source = coverImage == null ? null : coverImage.source;

    if (request instanceof TaggedImageRequest) {
      if (isCdn) {
        StringCounter.incrementHttp(host);
      }

      reportCdnStat(false, request.getSourceUri().toString(), host, isCdn, -1, -1, -1, -1, -1, -1, -1,
          throwable);

      // coverImage is non-null here, because source is only non-null when coverImage is. The event
      // tag becomes "/" plus the cover tag, or nothing when the tag is empty.
      if (isCdn && (source == ImageSource.FEED_COVER || source == ImageSource.FEED_AVATAR
          || source == ImageSource.FEED_COVER_PREFETCH)) {
        String url = request.getSourceUri().toString();
        String eventName = "ks://thumbnail";
        String eventTag = TextUtils.isEmpty(coverImage.tag)
            ? "" : "/" + coverImage.tag;
        String eventResult = "fail";
        LogDispatcher.reportDeferred(eventName + eventTag, eventResult,
            "length", size,
            "cost", time,
            "reason", throwable.getClass().getName() + ":" + throwable.getMessage(),
            "host", host,
            "url", url,
            "cdn_succ", StringCounter.getCount(host),
            "cdn_fail", StringCounter.getHttpCount(host),
            "sample", CDNUrl.isNotExpired() ? 1 : 0);
      }
    }

    DebugLog.log("ks://image", "onRequestFailure", "requestId", requestId,
        "throwable", throwable);
  }

  @Override
  public final synchronized void onRequestSuccess(ImageRequest request, String requestId,
                                   boolean requestFromUI) {
    Long startTime = startTimes.remove(requestId);
    CoverImage coverImage = requestInfos.remove(requestId);
    Map<String, String> extraParams = fetchExtras.remove(requestId);
    boolean isCdn = extraParams != null;
    long time = elapsedMillis(startTime, SystemClock.uptimeMillis());
    long size = parseLongExtra(extraParams, "image_size");
    String host = request.getSourceUri().getHost();
    ImageSource source = coverImage == null ? null : coverImage.source;

    if (request instanceof TaggedImageRequest) {
      if (isCdn) {
        // Counted before reporting, so the success count sent below already includes this load.
        StringCounter.increment(host);
      }

      // The detailed CDN stat is sent only for a sampled share of successes, using the same ratio
      // that reportCdnStat writes into event.ratio.
      if (ThreadUtils.shouldSample(PreferenceStore.getImageStatisticRatio())) {
        long queueCost = parseLongExtra(extraParams, "queue_time");
        long fetchCost = parseLongExtra(extraParams, "fetch_time");
        long dnsCost = parseLongExtra(extraParams, "dns-time-cost");
        long connectCost = parseLongExtra(extraParams, "connect-time-cost");
        long requestCost = parseLongExtra(extraParams, "request-time-cost");

        reportCdnStat(true, request.getSourceUri().toString(), host, isCdn, time, queueCost, fetchCost,
            dnsCost, connectCost, requestCost, size, null);
      }

      // Failures send sample as 1 or 0, but successes send the thumbnail event only while
      // CDNUrl.isNotExpired() holds, so their sample is always 1.
      if (isCdn && CDNUrl.isNotExpired() &&
          (source == ImageSource.FEED_COVER ||
              source == ImageSource.FEED_AVATAR || source == ImageSource.FEED_COVER_PREFETCH)) {
        String url = request.getSourceUri().toString();
        String eventName = "ks://thumbnail/";
        String eventTag = TextUtils.isEmpty(coverImage.tag) ? "" : "/" + coverImage.tag;
        String eventResult = "success";
        LogDispatcher.reportDeferred(eventName + eventTag, eventResult,
            "length", size,
            "cost", time,
            "host", host,
            "url", url,
            "cdn_succ", StringCounter.getCount(host),
            "cdn_fail", StringCounter.getHttpCount(host),
            "sample", 1);
      }
    }
  }

  /**
   * @param success        是否成功
   * @param url            图片原始url
   * @param host           下载host
   * @param isCdn          是否是cdn图片
   * @param time           下载总时间
   * @param queueCost      线程池排队耗时
   * @param fetchCost      网络下载总时间
   * @param dnsCost        dns解析耗时
   * @param connectCost    connect耗时
   * @param requestCost    request耗时
   * @param size           图片大小
   * @param throwable      失败时
   */
  private static void reportCdnStat(boolean success, String url, String host, boolean isCdn,
                                    long time, long queueCost, long fetchCost,
                                    long dnsCost, long connectCost, long requestCost, long size, Throwable throwable) {

    ClientStat.CdnResourceLoadStatEvent event = new ClientStat.CdnResourceLoadStatEvent();
    event.resourceType = 1;
    // Load source 1 means NetworkFetchProducer extras were present and 2 means they were not. Load
    // status is 1 for success and 3 for failure, and both sizes are 0 on failure.
    event.loadSource = isCdn ? 1 : 2;
    event.ratio = PreferenceStore.getImageStatisticRatio();
    event.queueCost = queueCost;
    event.downloadedSize = success ? size : 0;
    event.expectedSize = success ? size : 0;
    event.url = url;
    event.host = host;
    event.cdnSuccessCount = StringCounter.getCount(host);
    event.cdnFailCount = StringCounter.getHttpCount(host);
    event.loadStatus = success ? 1 : 3;
    event.networkCost = fetchCost;
    event.totalCost = time;
    event.dnsCost = dnsCost;
    event.connectCost = connectCost;
    event.requestCost = requestCost;
    // On success throwable is null and the message is empty. On failure the full stack trace is
    // sent.
    event.extraMessage = throwable == null ? "" : Log.getStackTraceString(throwable);
    ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
    statPackage.cdnResourceLoadStatEvent = event;
    App.getLogManager().reportStat(statPackage);
  }

  private static long elapsedMillis(@Nullable Long beginMillis, long endMillis) {
    // Returns -1 when no start time is stored for the id. A start of 1000 and an end of 1250 give
    // 250.
    return beginMillis != null ? endMillis - beginMillis : -1;
  }

  /**
   * Returns -1 when the map is null, the key is absent or the value does not parse as a long. For
   * example, "2048" gives 2048 and "abc" gives -1.
   */
  private static long parseLongExtra(Map<String, String> extraParams, String name) {
    if (extraParams != null) {
      String value = extraParams.get(name);
      if (value != null) {
        try {
          return Long.valueOf(value);
        } catch (Exception e) {
          // ignore
        }
      }
    }
    return -1;
  }
}
