/*
 * Callback for adding and finishing download tasks, and removing one by its id.
 */
package com.velbeno.download;

public interface DownloadCallback {
  void addTask(final DownloadTask task);

  void finishTask(final DownloadTask task);

  void removeTask(final int id);
}
