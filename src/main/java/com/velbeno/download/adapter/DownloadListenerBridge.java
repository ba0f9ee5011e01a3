/*
 * Turns FileDownloader listener callbacks into calls on the app's DownloadListener, mapping each
 * BaseDownloadTask to the DownloadTask with the same id in the supplied list. A callback is passed
 * on only when a listener is set and a matching task is found, so events for ids not in the list
 * are dropped. The list is held by reference, so when its owner adds or removes tasks, that
 * changes which events get through.
 */
package com.velbeno.download.adapter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.velbeno.download.DownloadListener;
import com.velbeno.download.DownloadTask;

import java.util.List;

public final class DownloadListenerBridge extends FileDownloadListener {
  private final DownloadListener listener;
  private final List<DownloadTask> tasks;

  public DownloadListenerBridge(final DownloadListener listener, final List<DownloadTask> tasks) {
    this.listener = listener;
    this.tasks = tasks;
  }

  @Override
  protected final void pending(
      final BaseDownloadTask baseDownloadTask,
      final int soFarBytes,
      final int totalBytes) {
    // The lookup runs twice: once to test for a match and once to fetch the task that is passed
    // on.
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.pending(findTask(baseDownloadTask), soFarBytes, totalBytes);
  }

  @Override
  protected final void connected(
      final BaseDownloadTask baseDownloadTask,
      final String etag,
      final boolean fromResumeTask,
      final int resumeEnableReason,
      final int totalBytes) {
    // The base implementations run before forwarding in connected, blockComplete and started, and
    // nowhere else.
    super.connected(baseDownloadTask, etag, fromResumeTask, resumeEnableReason, totalBytes);
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.connected(
          findTask(baseDownloadTask), etag, fromResumeTask, resumeEnableReason, totalBytes);
  }

  @Override
  protected final void progress(
      final BaseDownloadTask baseDownloadTask,
      final int soFarBytes,
      final int totalBytes) {
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.progress(findTask(baseDownloadTask), soFarBytes, totalBytes);
  }

  @Override
  protected final void completed(BaseDownloadTask baseDownloadTask) {
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.completed(findTask(baseDownloadTask));
  }

  @Override
  protected final void blockComplete(BaseDownloadTask baseDownloadTask) throws Throwable {
    super.blockComplete(baseDownloadTask);
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.blockComplete(findTask(baseDownloadTask));
  }

  @Override
  protected final void started(BaseDownloadTask baseDownloadTask) {
    super.started(baseDownloadTask);
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.started(findTask(baseDownloadTask));
  }

  @Override
  protected final void paused(
      final BaseDownloadTask baseDownloadTask,
      final int soFarBytes,
      final int totalBytes) {
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.paused(findTask(baseDownloadTask), soFarBytes, totalBytes);
  }

  @Override
  protected final void error(
      final BaseDownloadTask baseDownloadTask, final Throwable throwable) {
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.error(findTask(baseDownloadTask), throwable);
  }

  @Override
  protected final void warn(BaseDownloadTask baseDownloadTask) {
    if (listener != null && findTask(baseDownloadTask) != null)
      listener.warn(findTask(baseDownloadTask));
  }

  /**
   * Scans the list in order and returns the first task whose id matches the FileDownloader task
   * id, so with duplicate ids the earliest one wins; it returns null when nothing matches or the
   * list is empty.
   */
  private DownloadTask findTask(BaseDownloadTask baseDownloadTask) {
    for (final DownloadTask task : tasks)
      if (task.getId() == baseDownloadTask.getId()) return task;
    return null;
  }
}
