/*
 * Starts magic-face zip downloads through the shared download manager and passes their progress,
 * errors and completion to per-face callbacks. Both maps are keyed by faceId. taskIds holds the
 * download id used by isDownloading, and listeners keeps one MagicFaceDownloadListener per face,
 * so repeated startDownload calls add callbacks to the same listener. The listener's blockComplete
 * unpacks the .tmp zip into the face's folder and deletes it. Both error and completion send a CDN
 * load statistic, and the completion statistic includes timing from mTimeStart.
 */
package com.velbeno.plugin.magicemoji;

import android.os.SystemClock;
import android.util.Log;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.velbeno.download.DownloadCenter;
import com.velbeno.download.DownloadTask;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.model.MagicEmoji.MagicFace;
import com.velbeno.gifshow.download.KwaiDownloadListener;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.gifshow.util.StringCounter;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MagicFaceDownloadHelper {
    /**
     * Maps a face id to the id returned by DownloadManager.start; each start overwrites the entry.
     */
    final Map<String, Integer> taskIds = new HashMap<>();
    /**
     * Entries are added and never removed here, so a later download of the same face reuses the
     * stored listener and its callback list.
     */
    final Map<String, MagicFaceDownloadListener> listeners = new ConcurrentHashMap<>();

    /**
     * Each line is appended in its own try block, so one failing call still leaves the other
     * lines. The result starts with a newline, in the form "\nFilePath: …\nFileExist:
     * …\nAvailableSize: …".
     */
    public static String getDownloadDebugInfo(DownloadTask downloadTask) {
        StringBuilder debugInfo = new StringBuilder();
        try {
            debugInfo.append("\n" + "FilePath: " + downloadTask.getTargetFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            debugInfo.append("\n" + "FileExist: " + new File(downloadTask.getTargetFilePath()).exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            debugInfo.append("\n" + "AvailableSize: " + FileUtils.getAvailableSize(downloadTask.getTargetFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debugInfo.toString();
    }

    public final void startDownload(MagicFace magicFace, MagicFaceDownloadCallback callback) {
        // The zip is written as "<name>.tmp" and unpacked in blockComplete into the folder of the
        // final name. So a half-finished download never sits under the final name.
        DownloadTask.DownloadRequest downloadRequest =
                new DownloadTask.DownloadRequest(magicFace.resource)
                        .setDestinationDir(MagicFaceManager.getMagicFaceDir().getAbsolutePath())
                        .setDestinationFileName(MagicFaceManager.getMagicFaceFileName(magicFace) + ".tmp");

        // Reusing the stored listener means a second call adds its callback to the same list
        // instead of dropping the first caller's callback.
        MagicFaceDownloadListener listener = this.listeners.get(magicFace.faceId);
        if (listener == null) {
            listener = new MagicFaceDownloadListener(magicFace, null);
        }
        listener.addListener(callback);
        // The start time is reset only when no task is running, so a repeat start during a
        // download keeps the original time for the cost statistics.
        if (!isDownloading(magicFace)) {
            listener.mTimeStart = SystemClock.elapsedRealtime();
        }
        // start is called even when a download is already running, and the id it returns replaces
        // the old one.
        this.taskIds.put(magicFace.faceId, DownloadCenter.DownloadManager.getInstance().start(downloadRequest, listener));
        this.listeners.put(magicFace.faceId, listener);
    }

    public final boolean isDownloading(MagicFace magicFace) {
        Integer num = this.taskIds.get(magicFace.faceId);
        // A face with no stored id reports false; otherwise the download manager decides from the
        // stored id.
        return num == null ? false : DownloadCenter.DownloadManager.getInstance().isRunning(num.intValue());
    }

    /**
     * mListeners is cleared after error and after completion, so each registered callback gets at
     * most one terminal event per registration.
     */
    static class MagicFaceDownloadListener extends KwaiDownloadListener {
        final List<MagicFaceDownloadCallback> mListeners = new ArrayList();
        final MagicFace mMagicFace;
        long mTimeStart;

        public MagicFaceDownloadListener(MagicFace magicFace, MagicFaceDownloadCallback magicFaceDownloadCallback) {
            this.mMagicFace = magicFace;
            // Null callbacks are skipped here as in addListener, so the loops below never call
            // into null.
            if (magicFaceDownloadCallback != null) {
                this.mListeners.add(magicFaceDownloadCallback);
            }
            this.mTimeStart = SystemClock.elapsedRealtime();
        }

        public void addListener(MagicFaceDownloadCallback magicFaceDownloadCallback) {
            if (magicFaceDownloadCallback != null) {
                this.mListeners.add(magicFaceDownloadCallback);
            }
        }

        public void clearListener() {
            this.mListeners.clear();
        }

        @Override
        public void blockComplete(DownloadTask task) throws Throwable {
            super.blockComplete(task);
            File sourceFile = new File(task.getTargetFilePath());
            // The old folder under the final name is deleted first, so the unzip does not mix in
            // files from an earlier copy.
            FileUtils.deleteFile(
                    new File(MainApplication.magicEmojiDir.getAbsolutePath() + File.separator + MagicFaceManager.getMagicFaceFileName(this.mMagicFace)));
            // The target is the same path that getMagicFaceFile builds, since getMagicFaceDir
            // returns magicEmojiDir. isMagicFaceDownloaded later checks that folder for entries.
            AppDirectories.unzip(sourceFile, MainApplication.magicEmojiDir.getAbsolutePath() + File.separator + MagicFaceManager.getMagicFaceFileName(this.mMagicFace));
            // The .tmp zip is removed once it has been unpacked.
            sourceFile.delete();
        }

        @Override
        public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            // Updates whose totalBytes is -1 are not forwarded to callbacks.
            if (totalBytes != -1) {
                for (MagicFaceDownloadCallback magicFaceDownloadCallback : this.mListeners) {
                    magicFaceDownloadCallback.onProgress(this.mMagicFace);
                }
            }
        }

        @Override
        public void error(DownloadTask task, Throwable e) {
            super.error(task, e);
            for (MagicFaceDownloadCallback magicFaceDownloadCallback : this.mListeners) {
                magicFaceDownloadCallback.onError(this.mMagicFace);
            }
            // After clearing, a retry through startDownload notifies only the callbacks added from
            // then on.
            this.mListeners.clear();

      ClientStat.CdnResourceLoadStatEvent event = new ClientStat.CdnResourceLoadStatEvent();
      // Error report: loadStatus is 3 here and 1 in completed. The extra message holds a truncated
      // stack trace followed by getDownloadDebugInfo.
      event.resourceType = 3;
      event.loadSource = 1;
      event.ratio = 1.0F;
      event.downloadedSize = task.getSmallFileSoFarBytes();
      event.expectedSize = task.getSmallFileTotalBytes();
      event.url = this.mMagicFace.resource;
      event.host = NetworkUtils.getHost(this.mMagicFace.resource);
      event.ip = "";
      event.lastUrl = false;
      event.extraMessage = StringUtils.truncate(Log.getStackTraceString(e)) + getDownloadDebugInfo(task);
      // Fail and success counts come from per-host counters, keyed by the host parsed from the
      // face's resource URL.
      event.cdnFailCount = StringCounter.getHttpCount(event.host);
      event.cdnSuccessCount = StringCounter.getCount(event.host);
      event.loadStatus = 3;

      ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
      statPackage.cdnResourceLoadStatEvent = event;

      MainApplication.getLogManager().reportStat(statPackage);
        }

        @Override
        public void completed(DownloadTask task) {
            super.completed(task);
            for (MagicFaceDownloadCallback magicFaceDownloadCallback : this.mListeners) {
                magicFaceDownloadCallback.onCompleted(this.mMagicFace);
            }
            this.mListeners.clear();

      ClientStat.CdnResourceLoadStatEvent event = new ClientStat.CdnResourceLoadStatEvent();
      event.resourceType = 3;
      event.loadSource = 1;
      event.ratio = 1.0F;
      event.downloadedSize = task.getSmallFileSoFarBytes();
      event.expectedSize = task.getSmallFileTotalBytes();
      event.url = this.mMagicFace.resource;
      event.host = NetworkUtils.getHost(this.mMagicFace.resource);
      event.ip = "";
      event.lastUrl = false;
      event.cdnFailCount = StringCounter.getHttpCount(event.host);
      event.cdnSuccessCount = StringCounter.getCount(event.host);
      event.loadStatus = 1;
      // Time is measured from when this download was started, using elapsedRealtime so that
      // wall-clock changes do not affect it.
      event.networkCost = SystemClock.elapsedRealtime() - this.mTimeStart;
      // networkCost and totalCost both get the same elapsed span. For example, a start at 10000 ms
      // and completion at 12500 ms gives 2500 for each.
      event.totalCost = SystemClock.elapsedRealtime() - this.mTimeStart;

      ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
      statPackage.cdnResourceLoadStatEvent = event;

      MainApplication.getLogManager().reportStat(statPackage);
        }
    }

    /**
     * Each event passes back the face it concerns, so one callback object can serve several faces.
     */
    public interface MagicFaceDownloadCallback {
        void onProgress(MagicFace magicFace);

        void onError(MagicFace magicFace);

        void onCompleted(MagicFace magicFace);
    }
}
