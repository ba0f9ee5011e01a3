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
    private DownloadCallback callback;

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
     * Hears every task from its start to its end, and its removal when it is canceled.
     */
    public synchronized void setCallback(final DownloadCallback callback) {
      this.callback = callback;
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
      new FileDownloadQueueSet(new DownloadListenerBridge(new CallbackListener(listener), started)).downloadSequentially(queue).start();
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
      if (callback != null) {
        callback.removeTask(id);
      }
    }

    /**
     * Shows the task's progress or its end through the callback; a canceled task's late events show
     * nothing.
     */
    private synchronized void show(final DownloadTask task, final boolean finished) {
      if (callback != null && tasks.containsKey(task.getId())) {
        if (finished) {
          callback.finishTask(task);
        } else {
          callback.addTask(task);
        }
      }
    }

    private synchronized void forget(final DownloadTask task) {
      tasks.remove(task.getId());
      listeners.remove(task.getId());
    }

    /**
     * Hands each event on to the listener the task was started with, once the callback has shown it.
     */
    private final class CallbackListener implements DownloadListener {
      private final DownloadListener listener;

      CallbackListener(final DownloadListener listener) {
        this.listener = listener;
      }

      @Override
      public void pending(final DownloadTask task, final int soFarBytes, final int totalBytes) {
        show(task, false);
        listener.pending(task, soFarBytes, totalBytes);
      }

      @Override
      public void started(final DownloadTask task) {
        listener.started(task);
      }

      @Override
      public void connected(final DownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {
        listener.connected(task, etag, isContinue, soFarBytes, totalBytes);
      }

      @Override
      public void progress(final DownloadTask task, final int soFarBytes, final int totalBytes) {
        show(task, false);
        listener.progress(task, soFarBytes, totalBytes);
      }

      @Override
      public void blockComplete(final DownloadTask task) throws Throwable {
        listener.blockComplete(task);
      }

      @Override
      public void completed(final DownloadTask task) {
        show(task, true);
        listener.completed(task);
        forget(task);
      }

      @Override
      public void paused(final DownloadTask task, final int soFarBytes, final int totalBytes) {
        show(task, false);
        listener.paused(task, soFarBytes, totalBytes);
      }

      @Override
      public void resumed(final DownloadTask task, final int soFarBytes, final int totalBytes) {
        listener.resumed(task, soFarBytes, totalBytes);
      }

      @Override
      public void error(final DownloadTask task, final Throwable e) {
        show(task, false);
        listener.error(task, e);
        forget(task);
      }

      @Override
      public void warn(final DownloadTask task) {
        listener.warn(task);
      }

      @Override
      public void canceled(final DownloadTask task) {
        listener.canceled(task);
      }

      @Override
      public void lowStorage(final DownloadTask task) {
        listener.lowStorage(task);
      }
    }
  }
}
