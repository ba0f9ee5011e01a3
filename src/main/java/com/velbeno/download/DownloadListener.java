package com.velbeno.download;

/**
 * Events of a {@link DownloadTask}, in the order a download goes through them.
 */
public interface DownloadListener {
  void pending(DownloadTask task, int soFarBytes, int totalBytes);

  void started(DownloadTask task);

  void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

  void progress(DownloadTask task, int soFarBytes, int totalBytes);

  /**
   * Called on the download thread once the file is complete, before {@link #completed}.
   */
  void blockComplete(DownloadTask task) throws Throwable;

  void completed(DownloadTask task);

  void paused(DownloadTask task, int soFarBytes, int totalBytes);

  void resumed(DownloadTask task, int soFarBytes, int totalBytes);

  void error(DownloadTask task, Throwable e);

  /**
   * The same file is already being downloaded by another task.
   */
  void warn(DownloadTask task);

  void canceled(DownloadTask task);

  void lowStorage(DownloadTask task);
}
