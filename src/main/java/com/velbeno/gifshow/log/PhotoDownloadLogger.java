/*
 * Reports the outcome of one CDN download in two forms: a ClientStat CdnResourceLoadStatEvent sent
 * through the log manager, and a keyed event passed to LogDispatcher.reportDeferred. The caller
 * builds a cancel, failure or success subclass from the proxy cache info and calls submit. That
 * queues work on a shared pool, which first resolves host and IP in getCdnStatInfo, possibly with
 * a blocking DNS lookup, and then has the subclass fill and send its events. The subclasses differ
 * in load status and extra fields: error text for failures, video duration for successes, and file
 * length and DNS servers for cancel and failure only.
 */
package com.velbeno.gifshow.log;

import android.os.SystemClock;
import android.text.TextUtils;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.concurrent.NamedThreadFactory;
import com.velbeno.utility.utils.DeviceInfo;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.tools.UrlParser;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class PhotoDownloadLogger {
  /**
   * With core size 0 and an unbounded queue, the pool only grows past its core when the queue
   * refuses a task, which never happens. So tasks in practice run one at a time on a single thread
   * that ends after 5000 ms idle.
   */
  static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 2, 5000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("photo-log-thread")) {
    
    };

  protected final String url;

  protected final String logKey;

  /**
   * Supplied by the caller and reported only as total_cost to LogDispatcher. The stat event's cost
   * fields use the proxy timing instead.
   */
  protected long totalCost;

  protected int rank;

  /**
   * Key under which StringCounter is read for success and failure counts at report time, not at
   * construction.
   */
  protected final String cdnKey;

  private boolean lastUrl;

  /**
   * Must be non-null by the time the pool runs getCdnStatInfo, which reads its times, sizes and
   * URL.
   */
  protected ProxyCacheInfo proxyInfo;
  
  public PhotoDownloadLogger(String url, ProxyCacheInfo proxyInfo, String logKey, long totalCost, int rank, String cdnKey, boolean lastUrl) {
    this.proxyInfo = proxyInfo;
    this.logKey = logKey;
    this.totalCost = totalCost;
    this.rank = rank;
    this.cdnKey = cdnKey;
    this.url = url;
    this.lastUrl = lastUrl;
  }
  
  /**
   * Runs on the pool thread. Cost is the proxy's end time minus its start time: for example, 1200
   * minus 200 gives 1000.
   */
  final CdnStatInfo getCdnStatInfo() {
    long l = SystemClock.elapsedRealtime();
    CdnStatInfo cdnStatInfo = new CdnStatInfo();
    cdnStatInfo.cost = this.proxyInfo.endTime - this.proxyInfo.startTime;
    cdnStatInfo.downloadedSize = this.proxyInfo.downloadedSize;
    cdnStatInfo.expectedSize = this.proxyInfo.totalSize;
    cdnStatInfo.url = this.url;
    try {
      // Prefers the host parsed from the proxy URL and falls back to the host of url when that is
      // empty.
      String host = UrlParser.parse(this.proxyInfo.url).host;
      String urlHost = NetworkUtils.getHost(this.url);
      if (TextUtils.isEmpty(host))
        host = urlHost; 
      cdnStatInfo.host = host;
      // An IP literal in url is used as the ip directly. Otherwise the chosen host is resolved
      // with InetAddress.getByName, which can block on DNS.
      if (StringUtils.isIpAddress(urlHost)) {
        cdnStatInfo.ip = urlHost;
      } else {
        cdnStatInfo.ip = InetAddress.getByName(host).getHostAddress();
      } 
    } catch (Throwable throwable) {
      Log.error("PhotoDownloadLogger", "fail to parse address", throwable);
    } 
    cdnStatInfo.lastUrl = this.lastUrl;
    // Debug timing of this method in elapsed-realtime milliseconds.
    DebugLog.log("ks://photodownload", "getCdnStatInfo:" + (SystemClock.elapsedRealtime() - l));
    return cdnStatInfo;
  }
  
  /**
   * Returns at once, and the events are built later on the pool thread, so the fields and
   * proxyInfo must not be changed after submit.
   */
  public final void submit() {
    executor.submit(new Runnable() {
          @Override
          public final void run() {
            PhotoDownloadLogger.this.logStat(PhotoDownloadLogger.this.getCdnStatInfo());
          }
        });
  }
  
  /**
   * Package-private, so only subclasses in this package can implement it. It receives the info
   * that getCdnStatInfo just built.
   */
  abstract void logStat(CdnStatInfo info);
  
  public static final class CancelDownloadLogger extends PhotoDownloadLogger {
    public CancelDownloadLogger(String url, ProxyCacheInfo proxyInfo, String logKey, long totalCost, int rank, String cdnKey, boolean lastUrl) {
      super(url, proxyInfo, logKey, totalCost, rank, cdnKey, lastUrl);
    }
    
    @Override
    final void logStat(PhotoDownloadLogger.CdnStatInfo info) {
      ClientStat.CdnResourceLoadStatEvent cdnResourceLoadStatEvent = new ClientStat.CdnResourceLoadStatEvent();
      // These fixed values are shared by all three subclasses, and only loadStatus differs: 2
      // here, 3 for failures, 1 for success.
      cdnResourceLoadStatEvent.resourceType = 2;
      cdnResourceLoadStatEvent.loadSource = 1;
      cdnResourceLoadStatEvent.ratio = 1.0F;
      cdnResourceLoadStatEvent.downloadedSize = info.downloadedSize;
      cdnResourceLoadStatEvent.expectedSize = info.expectedSize;
      // nullToEmpty covers the null host and ip left by a failed resolution in getCdnStatInfo.
      cdnResourceLoadStatEvent.url = StringUtils.nullToEmpty(info.url);
      cdnResourceLoadStatEvent.host = StringUtils.nullToEmpty(info.host);
      cdnResourceLoadStatEvent.ip = StringUtils.nullToEmpty(info.ip);
      cdnResourceLoadStatEvent.lastUrl = info.lastUrl;
      // The failure count comes from getHttpCount and the success count from getCount, both keyed
      // by cdnKey.
      cdnResourceLoadStatEvent.cdnFailCount = StringCounter.getHttpCount(this.cdnKey);
      cdnResourceLoadStatEvent.cdnSuccessCount = StringCounter.getCount(this.cdnKey);
      cdnResourceLoadStatEvent.loadStatus = 2;
      cdnResourceLoadStatEvent.networkCost = info.cost;
      // Both cost fields take the proxy cost, and the caller's totalCost is used only in the
      // LogDispatcher event.
      cdnResourceLoadStatEvent.totalCost = info.cost;
      cdnResourceLoadStatEvent.rank = this.rank;
      ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
      statPackage.cdnResourceLoadStatEvent = cdnResourceLoadStatEvent;
      MainApplication.getLogManager().reportStat(statPackage);
      // Arguments alternate name and value. Unlike the success event, this one adds file_length
      // and the device DNS servers joined by commas.
      LogDispatcher.reportDeferred(this.logKey, "cancel", new Object[] { 
            "length", Long.valueOf(info.downloadedSize), "cost", Long.valueOf(info.cost), "total_cost", Long.valueOf(this.totalCost), "host", info.host, "ip", info.ip, "rank", Integer.valueOf(this.rank), "cdn_succ", Integer.valueOf(StringCounter.getCount(this.cdnKey)), 
            "cdn_fail", Integer.valueOf(StringCounter.getHttpCount(this.cdnKey)), "url", info.url, "lasturl", Boolean.valueOf(info.lastUrl), "file_length", Long.valueOf(info.expectedSize), "dns_servers", TextUtils.join(",", DeviceInfo.getDnsServers()) });
    }
  }

  public static final class FailedDownloadLogger extends PhotoDownloadLogger {
    /**
     * May be null, and then both error texts below become "".
     */
    private Throwable error;

    public FailedDownloadLogger(String url, ProxyCacheInfo proxyInfo, String logKey, long totalCost, int rank, String cdnKey, boolean lastUrl, Throwable error) {
      super(url, proxyInfo, logKey, totalCost, rank, cdnKey, lastUrl);
      this.error = error;
    }
    
    @Override
    final void logStat(PhotoDownloadLogger.CdnStatInfo info) {
      ClientStat.CdnResourceLoadStatEvent cdnResourceLoadStatEvent = new ClientStat.CdnResourceLoadStatEvent();
      cdnResourceLoadStatEvent.resourceType = 2;
      cdnResourceLoadStatEvent.loadSource = 1;
      cdnResourceLoadStatEvent.ratio = 1.0F;
      cdnResourceLoadStatEvent.downloadedSize = info.downloadedSize;
      cdnResourceLoadStatEvent.expectedSize = info.expectedSize;
      cdnResourceLoadStatEvent.url = StringUtils.nullToEmpty(info.url);
      cdnResourceLoadStatEvent.host = StringUtils.nullToEmpty(info.host);
      cdnResourceLoadStatEvent.ip = StringUtils.nullToEmpty(info.ip);
      cdnResourceLoadStatEvent.lastUrl = info.lastUrl;
      cdnResourceLoadStatEvent.cdnFailCount = StringCounter.getHttpCount(this.cdnKey);
      cdnResourceLoadStatEvent.cdnSuccessCount = StringCounter.getCount(this.cdnKey);
      cdnResourceLoadStatEvent.loadStatus = 3;
      cdnResourceLoadStatEvent.networkCost = info.cost;
      cdnResourceLoadStatEvent.totalCost = info.cost;
      // Holds the full stack trace string, or "" when there is no error.
      cdnResourceLoadStatEvent.extraMessage = this.error == null ? "" : android.util.Log.getStackTraceString(this.error);
      cdnResourceLoadStatEvent.rank = this.rank;
      ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
      statPackage.cdnResourceLoadStatEvent = cdnResourceLoadStatEvent;
      MainApplication.getLogManager().reportStat(statPackage);
      // The reason is the error class name, a colon and then the stack trace. Besides that, it
      // carries the same names as the cancel event.
      LogDispatcher.reportDeferred(this.logKey, "fail", new Object[] { 
            "length", Long.valueOf(info.downloadedSize), "cost", Long.valueOf(info.cost), "total_cost", Long.valueOf(this.totalCost), "host", info.host, "ip", info.ip, "rank", Integer.valueOf(this.rank), "cdn_succ", Integer.valueOf(StringCounter.getCount(this.cdnKey)), 
            "cdn_fail", Integer.valueOf(StringCounter.getHttpCount(this.cdnKey)), "url", info.url, "lasturl", Boolean.valueOf(info.lastUrl), "file_length", Long.valueOf(info.expectedSize), "reason", this.error == null ? "" : this.error.getClass().getName() + ":" + android.util.Log.getStackTraceString(this.error), 
            "dns_servers", TextUtils.join(",", DeviceInfo.getDnsServers()) });
    }
  }

  public static final class SuccessDownloadLogger extends PhotoDownloadLogger {
    /**
     * Sent only in the stat event and not to LogDispatcher.
     */
    private final long videoDuration;

    public SuccessDownloadLogger(String url, ProxyCacheInfo proxyInfo, String logKey, long totalCost, int rank, String cdnKey, boolean lastUrl, long videoDuration) {
      super(url, proxyInfo, logKey, totalCost, rank, cdnKey, lastUrl);
      this.videoDuration = videoDuration;
    }
    
    @Override
    final void logStat(PhotoDownloadLogger.CdnStatInfo info) {
      ClientStat.CdnResourceLoadStatEvent cdnResourceLoadStatEvent = new ClientStat.CdnResourceLoadStatEvent();
      cdnResourceLoadStatEvent.resourceType = 2;
      cdnResourceLoadStatEvent.loadSource = 1;
      cdnResourceLoadStatEvent.ratio = 1.0F;
      cdnResourceLoadStatEvent.downloadedSize = info.downloadedSize;
      cdnResourceLoadStatEvent.expectedSize = info.expectedSize;
      cdnResourceLoadStatEvent.url = StringUtils.nullToEmpty(info.url);
      cdnResourceLoadStatEvent.host = StringUtils.nullToEmpty(info.host);
      cdnResourceLoadStatEvent.ip = StringUtils.nullToEmpty(info.ip);
      cdnResourceLoadStatEvent.lastUrl = info.lastUrl;
      cdnResourceLoadStatEvent.cdnFailCount = StringCounter.getHttpCount(this.cdnKey);
      cdnResourceLoadStatEvent.cdnSuccessCount = StringCounter.getCount(this.cdnKey);
      cdnResourceLoadStatEvent.loadStatus = 1;
      cdnResourceLoadStatEvent.networkCost = info.cost;
      cdnResourceLoadStatEvent.totalCost = info.cost;
      cdnResourceLoadStatEvent.videoDuration = this.videoDuration;
      cdnResourceLoadStatEvent.rank = this.rank;
      ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
      statPackage.cdnResourceLoadStatEvent = cdnResourceLoadStatEvent;
      MainApplication.getLogManager().reportStat(statPackage);
      // The success event leaves out file_length, reason and dns_servers.
      LogDispatcher.reportDeferred(this.logKey, "success", new Object[] { 
            "length", Long.valueOf(info.downloadedSize), "cost", Long.valueOf(info.cost), "total_cost", Long.valueOf(this.totalCost), "host", info.host, "ip", info.ip, "rank", Integer.valueOf(this.rank), "cdn_succ", Integer.valueOf(StringCounter.getCount(this.cdnKey)), 
            "cdn_fail", Integer.valueOf(StringCounter.getHttpCount(this.cdnKey)), "url", info.url, "lasturl", Boolean.valueOf(info.lastUrl) });
    }
  }

  /**
   * A mutable holder built fresh for each submit. host and ip stay null when address parsing or
   * lookup fails.
   */
  public static final class CdnStatInfo {
    public String url;

    public long downloadedSize;

    public long expectedSize;

    public String ip;

    /**
     * The proxy's end time minus its start time, as computed in getCdnStatInfo.
     */
    public long cost;

    public String host;

    public boolean lastUrl;
  }
}
