/*
 * Serves one byte range of a source to a socket from a shared cache while a background thread
 * downloads the source into that cache. writeResponse calls readAt in 64 KiB steps. readAt returns
 * cached bytes once enough are present; otherwise it starts a reader thread running readSource if
 * none is alive and waits on dataLock for up to a second. readSource appends chunks under
 * cancelLock and wakes waiting readers. When throttled, it waits until readers come within one
 * buffer of the download. shutdown sets the cancelled and running flags, each guarded by its own
 * lock, to stop readers and the download.
 */
package com.velbeno.video.proxy.source;

import android.os.SystemClock;

import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.video.proxy.ProxyCacheInfo;
import com.velbeno.video.proxy.ProxyListener;
import com.velbeno.video.proxy.ProxyRequest;
import com.velbeno.video.proxy.cache.ProxyCache;
import com.velbeno.video.proxy.tools.ProxyCancelledException;
import com.velbeno.video.proxy.tools.ResponseHeaderWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProxyTask {

  final Object runningLock;
  private final Object dataLock;
  private final Object throttleLock;
  private final AtomicInteger errorCount;
  private final Source source;
  private final ProxyCache cache;
  private final ProxyListener listener;
  final Object cancelLock;
  protected final ProxyCacheInfo statistics;
  private final boolean throttled;
  /**
   * Guarded by cancelLock; once set, readAt returns -1 and the download stops at its next chunk.
   */
  boolean cancelled;
  /**
   * Guarded by runningLock; when false, readAt throws EOF instead of waiting for more data.
   */
  boolean running = true;
  private volatile Thread readerThread;
  /**
   * Highest read position any reader has asked for; only raised and waited on when throttled.
   */
  private long readAheadLimit;

  public ProxyTask(Source source, ProxyCache cache, boolean throttled, ProxyCacheInfo statistics, ProxyListener listener) {
    this.source = ThreadUtils.checkNotNull(source);
    this.cache = ThreadUtils.checkNotNull(cache);
    this.throttled = throttled;
    this.listener = listener;
    this.statistics = statistics;
    runningLock = new byte[0];
    cancelLock = new byte[0];
    dataLock = new byte[0];
    throttleLock = new byte[0];
    errorCount = new AtomicInteger();
  }

  public void writeResponse(ProxyRequest request, Socket socket) throws IOException {
    OutputStream out = new BufferedOutputStream(socket.getOutputStream());
    byte[] buffer = new byte[65536];
    long offset = request.rangeOffset;
    int readBytes;
    while ((readBytes = readAt(buffer, offset)) != -1) {
      // Headers and the first progress report go out once, before the first chunk, using the
      // source info the cache holds by then.
      if (offset == request.rangeOffset) {
        SourceInfo sourceInfo = cache.getSourceInfo();
        ResponseHeaderWriter.write(out, request, sourceInfo);
        listener.onProgress(cache.length(),
            sourceInfo.length, statistics);
      }
      out.write(buffer, 0, readBytes);
      offset += readBytes;
    }
    out.flush();
  }

  private int readAt(byte[] buffer, long offset) throws IOException {
    if (isCancelled()) {
      return -1;
    }
    // The read position is the end of the 64 KiB window the reader wants; raising the limit wakes
    // a download paused by throttling.
    long readPosition = offset + 65536;
    if (throttled) {
      synchronized (throttleLock) {
        if (readPosition > readAheadLimit) {
          readAheadLimit = readPosition;
          throttleLock.notifyAll();
        }
      }
    }

    do {
      SourceInfo sourceInfo = cache.getSourceInfo();
      // Data is returned only when the length is known and either the whole source is cached or
      // the full window is present. For example, at offset 0 the cache must hold 65536 bytes
      // unless it is complete.
      if (sourceInfo != null && sourceInfo.length > 0
          && (cache.isCompleted()
          || cache.length() >= offset + 65536)) {
        return cache.read(buffer, offset, 65536);
      }
      if (!isRunning()) {
        throw new IOException("EOF");
      }
      // Holding cancelLock keeps shutdown from clearing readerThread between the check and the
      // start. A new thread starts only when none is alive, the task is not cancelled and the
      // cache is incomplete.
      synchronized (cancelLock) {
        final boolean readerThreadAlive = readerThread != null
            && readerThread.getState() != Thread.State.TERMINATED;
        if (!isCancelled() && !cache.isCompleted() && !readerThreadAlive) {
          readerThread = new Thread(new SourceReader(),
              "Source reader for " + source);
          readerThread.start();
        }
      }
      synchronized (dataLock) {
        try {
          // The one-second timeout makes the loop recheck the cache even if a notify is missed.
          dataLock.wait(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    } while (true);
  }

  final void readSource() {
    statistics.source = source;
    if (statistics.startTime <= 0) {
      statistics.startTime = SystemClock.elapsedRealtime();
    }
    try {
      // The download resumes from the cache's current length, so the source is opened at that
      // offset.
      long offset = cache.length();
      statistics.downloadOffset = offset;
      SourceInfo sourceInfo = source.open(offset);
      cache.open(sourceInfo);
      long length = sourceInfo.length;
      statistics.contentLength = length;
      byte[] buffer = new byte[65536];
      int readBytes;
      while ((readBytes = source.read(buffer)) != -1) {
        statistics.downloadedBytes += readBytes;
        // Appending under cancelLock means no chunk is written after shutdown has set cancelled.
        synchronized (cancelLock) {
          if (isCancelled()) {
            throw new ProxyCancelledException("User Cancelled.");
          }
          cache.append(buffer, readBytes);
        }
        offset += readBytes;
        if (length > 0) {
          listener.onProgress(offset, length, statistics);
        }
        notifyReaders();
        if (throttled) {
          // Pause until readers get close enough to the downloaded data
          synchronized (throttleLock) {
            // Waits while the download is more than one buffer past the reader's limit; an
            // interrupt, as shutdown sends, ends the wait.
            while (offset > readAheadLimit + 65536) {
              try {
                throttleLock.wait();
              } catch (InterruptedException e) {
                break;
              }
            }
          }
        }
      }
      // After the last chunk the cache is reopened with the byte count actually read as its
      // length, replacing a -1 or partial length from open.
      cache.complete();
      sourceInfo = new SourceInfo(offset, sourceInfo.mime);
      cache.open(sourceInfo);
      length = sourceInfo.length;
      statistics.contentLength = length;
      statistics.endTime = SystemClock.elapsedRealtime();
      if (length > 0) {
        listener.onCompleted(statistics);
      }
    } catch (Throwable t) {
      statistics.endTime = SystemClock.elapsedRealtime();
      if (isCancelled() || t instanceof ProxyCancelledException) {
        listener.onCancelled(statistics);
      } else if (errorCount.incrementAndGet() > 0) {
        stop();
        listener.onError(t, statistics);
      } else {
        listener.onError(t, statistics);
      }
    } finally {
      // Waiting readers are woken after the source closes, so they see completion or the stopped
      // state without waiting out the timeout.
      IoUtils.closeQuietly(source);
      notifyReaders();
    }
  }

  private void notifyReaders() {
    synchronized (dataLock) {
      dataLock.notifyAll();
    }
  }

  public final void release() {
    shutdown();
    IoUtils.closeQuietly(cache);
  }

  /**
   * Interrupting the reader ends a throttle wait. Clearing readerThread lets readAt start a new
   * reader if the flags are later reset.
   */
  public final void shutdown() {
    synchronized (cancelLock) {
      new StringBuilder("Shutdown proxy for ").append(source);
      cancelled = true;
      if (readerThread != null) {
        readerThread.interrupt();
      }
      readerThread = null;
    }
    stop();
  }

  private void stop() {
    synchronized (runningLock) {
      running = false;
    }
  }

  public final boolean isRunning() {
    synchronized (runningLock) {
      return running;
    }
  }

  public final boolean isCancelled() {
    synchronized (cancelLock) {
      return cancelled;
    }
  }

  final class SourceReader implements Runnable {

    @Override
    public final void run() {
      readSource();
    }
  }
}
