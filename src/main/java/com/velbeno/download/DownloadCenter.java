package com.velbeno.download;

import android.app.Application;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.velbeno.download.adapter.DownloadListenerBridge;
import com.velbeno.utility.AppGlobals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry to the downloads of the app: files are fetched through FileDownloader over OkHttp.
 */
public final class DownloadCenter {

  private DownloadCenter() {
  }

  /**
   * Starts a batch; the listener hears the events of every task of the batch.
   */
  public static void download(final List<DownloadTask.DownloadRequest> requests, final DownloadListener listener) {
    DownloadManager.getInstance().start(requests, listener);
  }

  public static final class DownloadManager {
    private static DownloadManager instance;
    private final Map<Integer, DownloadTask> tasks = new HashMap<>();
    private final Map<Integer, DownloadListener> listeners = new HashMap<>();

    private DownloadManager() {
    }

    /**
     * Sets up the downloader once, with the application context and OkHttp connections.
     */
    public static synchronized void init() {
      if (instance == null) {
        FileDownloader.setupOnApplicationOnCreate((Application) AppGlobals.appContext)
            .connectionCreator(new OkHttpConnection.OkHttpConnectionCreator())
            .commit();
        instance = new DownloadManager();
      }
    }

    public static synchronized DownloadManager getInstance() {
      init();
      return instance;
    }

    /**
     * Returns the id of the task.
     */
    public int start(final DownloadTask.DownloadRequest request, final DownloadListener listener) {
      return start(Collections.singletonList(request), listener).get(0).getId();
    }

    synchronized List<DownloadTask> start(final List<DownloadTask.DownloadRequest> requests, final DownloadListener listener) {
      final List<DownloadTask> started = new ArrayList<>();
      for (DownloadTask.DownloadRequest request : requests) {
        started.add(new DownloadTask(request));
      }
      final List<BaseDownloadTask> queue = new ArrayList<>();
      for (DownloadTask task : started) {
        tasks.put(task.getId(), task);
        listeners.put(task.getId(), listener);
        queue.add(task.task);
      }
      // The tasks of a batch run one after another, in its order: a caller takes the end of the
      // last one as the end of the batch.
      new FileDownloadQueueSet(new DownloadListenerBridge(listener, started)).downloadSequentially(queue).start();
      return started;
    }

    public synchronized boolean isRunning(final int id) {
      final DownloadTask task = tasks.get(id);
      return task != null && task.task.isRunning();
    }

    /**
     * Stops the task and deletes what it downloaded.
     */
    public synchronized void cancel(final int id) {
      final DownloadTask task = tasks.remove(id);
      final DownloadListener listener = listeners.remove(id);
      if (task == null) {
        return;
      }
      task.task.pause();
      FileDownloader.getImpl().clear(id, task.getTargetFilePath());
      if (listener != null) {
        listener.canceled(task);
      }
    }
  }
}
