package com.velbeno.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * One download of a url into a file, as {@link DownloadCenter.DownloadManager} runs it.
 */
public final class DownloadTask {
  final BaseDownloadTask task;

  DownloadTask(final DownloadRequest request) {
    // Without a folder the file goes to the downloader's default folder; without a name, the
    // name comes from the response (see OkHttpConnection) or the url.
    final String dir = request.destinationDir != null
        ? request.destinationDir : FileDownloadUtils.getDefaultSaveRootPath();
    task = FileDownloader.getImpl().create(request.url).setTag(request.tag)
        .setWifiRequired(request.allowedNetworkTypes == DownloadRequest.NETWORK_WIFI);
    if (request.destinationFileName != null) {
      task.setPath(new File(dir, request.destinationFileName).getPath());
    } else {
      task.setPath(dir, true);
    }
  }

  public int getId() {
    return task.getId();
  }

  /**
   * Null while a task into a folder has not yet learnt its name from the response.
   */
  public String getFilename() {
    return task.getFilename();
  }

  /**
   * The folder the file is written to.
   */
  public String getPath() {
    if (task.isPathAsDirectory()) {
      return task.getPath();
    }
    return new File(getTargetFilePath()).getParent();
  }

  public String getTargetFilePath() {
    return task.getTargetFilePath();
  }

  public int getSmallFileSoFarBytes() {
    return task.getSmallFileSoFarBytes();
  }

  public int getSmallFileTotalBytes() {
    return task.getSmallFileTotalBytes();
  }

  public Object getTag() {
    return task.getTag();
  }

  public boolean isError() {
    return task.getStatus() == FileDownloadStatus.error;
  }

  public boolean isPaused() {
    return task.getStatus() == FileDownloadStatus.paused;
  }

  /**
   * What to download and where to. Network types are those of android.app.DownloadManager.Request:
   * 1 mobile, 2 wifi, 3 either.
   */
  public static final class DownloadRequest {
    static final int NETWORK_WIFI = 2;

    final String url;
    String destinationDir;
    String destinationFileName;
    Object tag;
    int allowedNetworkTypes = ~0;

    public DownloadRequest(final String url) {
      this.url = url;
    }

    public DownloadRequest setDestinationDir(final String destinationDir) {
      this.destinationDir = destinationDir;
      return this;
    }

    public DownloadRequest setDestinationFileName(final String destinationFileName) {
      this.destinationFileName = destinationFileName;
      return this;
    }

    public DownloadRequest setTag(final Object tag) {
      this.tag = tag;
      return this;
    }

    public DownloadRequest setAllowedNetworkTypes(final int allowedNetworkTypes) {
      this.allowedNetworkTypes = allowedNetworkTypes;
      return this;
    }
  }
}
