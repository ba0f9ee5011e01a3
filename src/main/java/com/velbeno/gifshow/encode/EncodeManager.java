/*
 * Queues encode jobs, runs them, and reports their progress and status to registered listeners.
 * enqueue records a job in pendingInfos and then, on the UI thread, takes one of two paths. A
 * picture-atlas job goes to a single-thread executor as an AtlasEncodeTask. Any other job gets an
 * editor project and export options and is run as an ExportTask, whose listener moves the output
 * from a temporary file to the destination. runningTasks and exportTasks map job ids to work in
 * flight so cancel can reach it. notifyStatusChanged and notifyProgress re-post themselves to the
 * main thread when called from another thread.
 */
package com.velbeno.gifshow.encode;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.app.preference.PreferenceStore;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ExportListener;
import com.kwai.video.editorsdk2.ExportTask;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.DecoratorBuffer;
import com.velbeno.gifshow.decorator.CompositeDecorator;
import com.velbeno.gifshow.encode.EncodeInfo.Status;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.DecodeSource;
import com.velbeno.gifshow.media.EncodeResultReporter;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.MediaDecoderBuffer;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.builder.ProgressCallback;
import com.velbeno.gifshow.media.builder.VideoMaker;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class EncodeManager {
    /**
     * A HashSet, so adding the same listener twice registers it once and callback order is
     * unspecified.
     */
    private final Set<EncodeListener> listeners = new HashSet<>();
    /**
     * Keyed by job id in insertion order. The notify methods on the main thread add or replace
     * entries, and only a CANCELED status removes one, so COMPLETE and FAILED jobs stay listed.
     */
    public final Map<Integer, EncodeInfo> pendingInfos = new LinkedHashMap<>();
    /**
     * Executor-based jobs (atlas tasks) by id; each task posts its own removal to the UI thread
     * when doRun finishes.
     */
    public final Map<Integer, EncodeTask> runningTasks = new HashMap<Integer, EncodeTask>();
    /**
     * Export-SDK jobs by id; entries are added once the ExportTask exists and removed by the
     * export listener callbacks.
     */
    final Map<Integer, TaskRecord> exportTasks = new HashMap<Integer, TaskRecord>();
    /**
     * One worker thread, so atlas jobs run one at a time in the order enqueue submits them.
     */
    final Executor executor = Executors.newSingleThreadExecutor();
    public int nextEncodeId;
    /**
     * Refreshed from the host on every enqueue and read later to pick the codec label for log
     * events, so those paths rely on an earlier enqueue call.
     */
    EncodeConfig encodeConfig;
    EncodeResultReporter reporter;

    /**
     * The manager's reporter receives the export-path and cancel results; EncodeTask builds its
     * own reporter instead.
     */
    public EncodeManager() {
        this.reporter = new EncodeResultReporter();
        AdvEditUtil.initialize();
    }

    /**
     * Builds the SDK export record for a job and sets its title to the encoder parameter string.
     * Any failure, including one from the host or the SDK, is rethrown as a RuntimeException,
     * which the caller in enqueue catches and turns into a FAILED status.
     */
    final EditorProtoTypes.ClipRecord createExportConfig(final EncodeInfo info) throws RuntimeException {
        EditorProtoTypes.ClipRecord record = null;
        try {
            record = EditorSdk2Utils.createDefaultExportOptions();
            record.tag = info.tag;
            String customX264Params;
            // With custom parameters, the host's template is filled with a frame count and a
            // quality value; otherwise the stored encodeConfig supplies the parameters unchanged.
            if (info.useCustomX264) {
                customX264Params = MediaHostRegistry.host.getCustomEncodeConfig().getX264Params();
                int minFrameCount = info.minFrameCount;
                // A zero frame count is derived from the project duration: the cast covers
                // duration + 1.0 and then integer division by 2 follows. A duration of 9.0 gives
                // 10 / 2 = 5.
                if (info.advEditInfo != null && info.advEditInfo.videoEditorProject != null && minFrameCount == 0) {
                    minFrameCount = (int) (EditorSdk2Utils.getComputedDuration(info.advEditInfo.videoEditorProject) + 1.0d) / 2;
                }
                int quality = 26;
                // Counts of 0 or above 16 are reset to 4 with quality 26, and counts 1 to 16 keep
                // their value with quality 23. Derived 5 stays 5 at 23; a duration of 40.0 gives
                // 41 / 2 = 20, which becomes 4 at 26.
                if (minFrameCount == 0 || minFrameCount > 16) {
                    minFrameCount = 4;
                    quality = 26;
                } else {
                    quality = 23;
                }
                // The template receives the frame count first and the quality second. If the
                // template doesn't fit those two integers, the exception is only printed and the
                // unformatted template is used.
                if (!TextUtils.isEmpty(customX264Params)) {
                    try {
                        customX264Params = String.format(customX264Params, new Object[]{Integer.valueOf(minFrameCount), Integer.valueOf(quality)});
                    } catch (IllegalFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                customX264Params = this.encodeConfig.getX264Params();
            }
            // The parameter string is carried in the record's title field and may be null if the
            // host returned none.
            record.title = customX264Params;
            if (!TextUtils.isEmpty(info.tag)) {
                record.tag = info.tag;
            }
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Marks the job PENDING at zero progress and records it at once. The rest of the work runs on
     * the UI thread, so a caller on another thread returns before any task exists.
     */
    public final void enqueue(final EncodeInfo info) {
        // Read before the job is queued so every later log event for it uses this configuration.
        this.encodeConfig = MediaHostRegistry.host.getEncodeConfig();
        info.status = Status.PENDING;
        info.progress = 0.0f;
        this.pendingInfos.put(Integer.valueOf(info.id), info);
        ThreadUtils.runOnUiThread(new Runnable() {
            public final void run() {
                // Atlas jobs are registered in runningTasks before they are submitted, so cancel
                // can find them even while they are still queued on the executor.
                if (info.isAtlas()) {
                    AtlasEncodeTask encodeTask = new AtlasEncodeTask(info);
                    EncodeManager.this.runningTasks.put(Integer.valueOf(info.id), encodeTask);
                    EncodeManager.this.executor.execute(encodeTask);
                } else {
                    // Non-atlas jobs run entirely on the UI thread here, up to and including
                    // exportTask.run().
                    DecodeSource sourceProject = new DecodeSource();
                    sourceProject.path = info.path;
                    // Holds a millisecond wall-clock time; every cost reported below subtracts it
                    // from currentTimeMillis, so costs are in milliseconds.
                    sourceProject.startTimeUs = System.currentTimeMillis();
                    sourceProject.trackIndex = 17;
                    sourceProject.settings = info.settings;
                    sourceProject.params = info.params;
                    com.velbeno.gifshow.media.builder.EncodeTask encodeOptions = sourceProject.createOptions(info.width, info.height);
                    encodeOptions.videoPath = info.videoPath;
                    encodeOptions.tempCopy = info.tempCopy;
                    encodeOptions.audioVolume = info.audioVolume;
                    encodeOptions.videoVolume = info.videoVolume;
                    encodeOptions.outputFile = new File(info.outputPath);
                    encodeOptions.outputFormat = info.tag;
                    encodeOptions.minFrameCount = info.minFrameCount;
                    encodeOptions.useCustomX264 = info.useCustomX264;

                    final EditorProtoTypes.ProjectData projectData;
                    final TaskRecord taskRecord = new TaskRecord();
                    taskRecord.mediaInfo = sourceProject;
                    String filePath = info.inputPath;
                    // Without an editor project, a one-track project is built from inputPath and
                    // its first track's origin is cleared. Otherwise the job's existing project is
                    // used as is.
                    if (info.advEditInfo == null || info.advEditInfo.videoEditorProject == null) {
                        String[] editProjects = new String[]{filePath};
                        try {
                            projectData = EditorSdk2Utils.createProject(editProjects);
                            projectData.tracks[0].origin = null;
                        } catch (Exception ex) {
                            // This failure handling, repeated at each setup step below, marks the
                            // job FAILED, notifies listeners, reports the elapsed cost with the
                            // exception's class and message, and returns before anything is placed
                            // in exportTasks.
                            if (info != null) {
                                LogDispatcher.reportError("advSdkV2EncodeError", ex);
                                info.status = Status.FAILED;
                                EncodeManager.this.exportTasks.remove(Integer.valueOf(info.id));
                                notifyStatusChanged(info);
                            }
                            if (reporter != null && taskRecord.mediaInfo != null) {
                                reporter.onFailure(taskRecord.mediaInfo, ex.getClass().getName() + ":" + ex.getMessage(), System.currentTimeMillis() - taskRecord.mediaInfo.startTimeUs);
                                MediaHostRegistry.host.logEvent("ks://video_make", "make_failed", "reason", ex.getClass().getName() + ":" + ex.getMessage(), "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
                            }
                            return;
                        }
                    } else {
                        projectData = info.advEditInfo.videoEditorProject;
                    }
                    final String dstPath = info.outputPath;
                    // Export goes to a temporary file first and is moved to dstPath on success
                    String tmpExt = (info.pictureInfo != null ? 1 : 0) != 0 ? ".jpg" : ".mp4";
                    File tmpFile = null;
                    try {
                        // The temp file is created only to reserve a unique name in the host's
                        // temp directory and is deleted at once, leaving the export to create it.
                        tmpFile = File.createTempFile("" + System.currentTimeMillis(), tmpExt, MediaHostRegistry.host.getTempDir());
                        tmpFile.delete();
                    } catch (Exception e322) {
                        e322.printStackTrace();
                    }
                    // If no temp file could be made, the destination's extension is replaced with
                    // a timestamped suffix. For example, /out/a.mp4 becomes /out/aT_tmp.mp4, where
                    // T is the current millisecond count. String.replace changes every occurrence,
                    // and a path without the extension is left unchanged.
                    String tmpDstPath = tmpFile != null ? tmpFile.getAbsolutePath() : dstPath.replace(tmpExt, System.currentTimeMillis() + "_tmp" + tmpExt);

                    final EditorProtoTypes.ClipRecord clipRecord;
                    try {
                        clipRecord = createExportConfig(info);
                    } catch (Exception ex) {
                        if (info != null) {
                            LogDispatcher.reportError("advSdkV2EncodeError", ex);
                            info.status = Status.FAILED;
                            EncodeManager.this.exportTasks.remove(Integer.valueOf(info.id));
                            notifyStatusChanged(info);
                        }
                        if (reporter != null && taskRecord.mediaInfo != null) {
                            reporter.onFailure(taskRecord.mediaInfo, ex.getClass().getName() + ":" + ex.getMessage(), System.currentTimeMillis() - taskRecord.mediaInfo.startTimeUs);
                            MediaHostRegistry.host.logEvent("ks://video_make", "make_failed", "reason", ex.getClass().getName() + ":" + ex.getMessage(), "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
                        }
                        return;
                    }
                    // Skipped for muted projects or ones without tracks, so the inner null and
                    // empty checks only guard the first track's origin data.
                    if (!(projectData.muted || CollectionUtils.isEmpty(projectData.tracks))) {
                        EditorProtoTypes.VideoSegment videoSegment = null;
                        if (!(projectData == null || CollectionUtils.isEmpty(projectData.tracks))) {
                            videoSegment = projectData.tracks[0];
                        }
                        EditorProtoTypes.LayerInfo[] layerInfos = (videoSegment == null || videoSegment.origin == null) ?
                                null : videoSegment.origin.points;
                        int trackLayerIndex = (videoSegment == null || videoSegment.origin == null) ?
                                -1 : videoSegment.origin.layerIndex;
                        EditorProtoTypes.LayerInfo trackLayer = (layerInfos == null ||
                                trackLayerIndex < 0 || trackLayerIndex >= layerInfos.length) ?
                                null : layerInfos[trackLayerIndex];
                        EditorProtoTypes.TimeSpan span = trackLayer != null ? trackLayer.timeSpan : null;
                        // The first track's layer time span as a ratio, or -1 when any link is
                        // missing or either part is not positive. A span of 3/2 gives 1.5.
                        double trackRatio = (span == null || span.denominator <= 0 || span.numerator <= 0) ? -1d : (span.numerator / (double) span.denominator);
                        // A fixed 20/1 rational is set when the first track's ratio is in range and the project has a canvas or stickers
                        if (trackRatio > (double) 0 && trackRatio < 2.001d) {
                            if ((projectData.canvas != null && projectData.canvas.mode != 0) ||
                                    !CollectionUtils.isEmpty(projectData.stickers)) {
                                clipRecord.extra = EditorSdk2Utils.createRational(20, 1);
                            }
                        }
                    }
                    clipRecord.description = "veryfast";
                    // The export size is computed from the project and the configured width and
                    // height, and its two parts fill the record's kind and flags.
                    Pair<Integer, Integer> detectData = EditorSdk2Utils.getExportSize(projectData,
                            AppSettings.getEncodeConfig().getWidth(),
                            AppSettings.getEncodeConfig().getHeight());
                    clipRecord.kind = (Integer) detectData.first;
                    clipRecord.flags = (Integer) detectData.second;

                    ExportTask exportTask;
                    try {
                        exportTask = new ExportTask(MainApplication.getInstance(), projectData, tmpDstPath, clipRecord);
                    } catch(Exception e) {
                        e.printStackTrace();
                        if (info != null) {
                            LogDispatcher.reportError("advSdkV2EncodeError", e);
                            info.status = Status.FAILED;
                            EncodeManager.this.exportTasks.remove(Integer.valueOf(info.id));
                            notifyStatusChanged(info);
                        }
                        if (reporter != null && taskRecord.mediaInfo != null) {
                            reporter.onFailure(taskRecord.mediaInfo, e.getClass().getName() + ":" + e.getMessage(), System.currentTimeMillis() - taskRecord.mediaInfo.startTimeUs);
                            MediaHostRegistry.host.logEvent("ks://video_make", "make_failed", "reason", e.getClass().getName() + ":" + e.getMessage(), "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
                        }
                        return;
                    }
                    taskRecord.task = exportTask;
                    // The record is registered before the listener is attached and before run, so
                    // cancel can reach the task from this point on.
                    EncodeManager.this.exportTasks.put(Integer.valueOf(info.id), taskRecord);
                    exportTask.setListener(new ExportListener() {
                        // Set only when moving the finished file fails; it lets onComplete report
                        // that reason instead of an empty one.
                        boolean renameFailed;

                        // This callback does the finishing work: it rebuilds the bubble info from
                        // the returned timestamps, then moves the temp output to dstPath, creating
                        // parent directories if needed. A successful move reports success and
                        // marks the job COMPLETE; a failed move falls through to onComplete as a
                        // failure.
                        public final void onError(ExportTask task, EditorProtoTypes.TimeStamp[] timeStampArr) {
                            if (info.advEditInfo != null) {
                                info.advEditInfo.bubblesInfo = AdvEditUtil.buildBubblesInfo(timeStampArr, info.advEditInfo.textStickerUploadInfos);
                            }
                            File exportFile = new File(tmpDstPath);
                            long fileSize = exportFile.length();
                            // The computed project duration is scaled by 1000, and the bitrate
                            // below divides by 1000 again, giving kilobits per that unit.
                            long duration = (long) (EditorSdk2Utils.getComputedDuration(projectData) * 1000.0d);
                            File dstFile = new File(dstPath);
                            File dstParent = dstFile.getParentFile();
                            if (!dstParent.exists()) {
                                dstParent.mkdirs();
                            }
                            if (exportFile.renameTo(dstFile)) {
                                taskRecord.mediaInfo.outputFile = new File(dstPath);
                                DecodeSource protoMediaInfo = taskRecord.mediaInfo;
                                if (reporter != null && protoMediaInfo != null) {
                                    protoMediaInfo.outputFile = new File(protoMediaInfo.outputFile.toString());
                                    // For example, 1,024,000 bytes over a duration of 8000 gives
                                    // 8000 / 8.0 = 1000. A zero duration gives an infinite float
                                    // rather than an exception.
                                    float bitrate = ((8.0f * ((float) fileSize)) / 1024.0f) / (((float) duration) / 1000.0f);
                                    long cost = System.currentTimeMillis() - protoMediaInfo.startTimeUs;
                                    reporter.onSuccess(protoMediaInfo, bitrate, duration, cost);
                                    MediaHostRegistry.host.logEvent("ks://video_make", "make_success", "file1", protoMediaInfo.outputFile, "size", Float.valueOf(((float)protoMediaInfo.outputFile.length()) / 1024.0f), "bitrate", Float.valueOf(bitrate), "duration", Long.valueOf(duration), "cost", Long.valueOf(cost), "type", "0", "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
                                }
                                info.status = Status.COMPLETE;
                                EncodeManager.this.exportTasks.remove(Integer.valueOf(info.id));
                                if (task != null) {
                                    task.release();
                                }
                                notifyStatusChanged(info);
                                return;
                            }
                            // The move failed, so the same cleanup and failure reporting as
                            // onComplete run, with the reason "renameTo failed1".
                            this.renameFailed = true;
                            onComplete(task);
                        }

                        public final void onProgress(double progress) {
                            info.progress = (float) progress;
                            notifyProgress(info);
                        }

                        // Marks the job FAILED, drops it from exportTasks, and releases the task
                        // before notifying listeners. The reason reported is empty unless the move
                        // in onError failed.
                        public final void onComplete(ExportTask task) {
                            info.status = Status.FAILED;
                            EncodeManager.this.exportTasks.remove(Integer.valueOf(info.id));
                            if (task != null) {
                                task.release();
                            }
                            notifyStatusChanged(info);
                            String reason = this.renameFailed ? "renameTo failed1" : "";
                            EncodeResultReporter encodeResultReporter = reporter;
                            DecodeSource protoMediaInfo = taskRecord.mediaInfo;
                            if (encodeResultReporter != null && protoMediaInfo != null) {
                                reporter.onFailure(protoMediaInfo, reason, System.currentTimeMillis() - protoMediaInfo.startTimeUs);
                                MediaHostRegistry.host.logEvent("ks://video_make", "make_failed", "reason", reason, "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
                            }
                        }

                        // Marks the job CANCELED; notifyStatusChanged then also drops it from
                        // pendingInfos.
                        public final void onStart() {
                            info.status = Status.CANCELED;
                            EncodeManager.this.exportTasks.remove(Integer.valueOf(info.id));
                            notifyStatusChanged(info);
                        }
                    });
                    // ENCODING is announced before run, so listeners see it ahead of any progress
                    // update from the export.
                    info.status = Status.ENCODING;
                    notifyStatusChanged(info);
                    exportTask.run();
                }
            }
        });
    }

    /**
     * Cancels a job by id wherever it is found: queued, exporting, or running on the executor.
     * Returns true if any of the three was found. A running executor task only gets its flag set
     * and stops at its next check.
     */
    public final boolean cancel(int taskId, int cancelReason) {
        boolean canceled = false;
        // The entry is removed whatever its status, but an ENCODING job is neither marked CANCELED
        // nor notified here; its later notifications put it back into the map.
        EncodeInfo wasPending = this.pendingInfos.remove(Integer.valueOf(taskId));
        if (wasPending != null && wasPending.status != Status.ENCODING) {
            wasPending.status = Status.CANCELED;
            notifyStatusChanged(wasPending);
            canceled = true;
        }
        // The export record is left in exportTasks here; only the listener callbacks remove
        // entries.
        TaskRecord tasks = this.exportTasks.get(Integer.valueOf(taskId));
        if (tasks != null && tasks.task != null) {
            // The cost reported is measured from the job's start time in milliseconds, and the
            // codec label requires encodeConfig to have been set by enqueue.
            tasks.task.cancel();
            tasks.task.release();
            DecodeSource mediaInfo = tasks.mediaInfo;
            if (this.reporter != null && mediaInfo != null) {
                long duration = System.currentTimeMillis() - mediaInfo.startTimeUs;
                this.reporter.onCancel(mediaInfo, duration);
                MediaHostRegistry.host.logEvent("ks://video_make", "make_cancel", "file1", mediaInfo.outputFile, "cost", Long.valueOf(duration), "type", "0", "codec", this.encodeConfig.isUse265Encode() ? "hevc" : "264");
            }
            canceled = true;
        }
        EncodeTask encodeTask = this.runningTasks.get(Integer.valueOf(taskId));
        if (encodeTask != null) {
            // Before flagging the task, the cancel reason is written into the VideoMaker's task
            // when a maker already exists.
            if (encodeTask.builder != null) {
                ((DecodeSource) encodeTask.builder.task).trackIndex = cancelReason;
            }
            encodeTask.cancelled = true;
            return true;
        }
        return canceled;
    }

    /**
     * Only hides an executor-run job and notifies listeners; the job keeps running. The boolean
     * argument is ignored.
     */
    public final boolean stopEncode(int taskId, boolean not_used) {
        // A linear scan over runningTasks values; export-SDK jobs aren't in this map, so they
        // return false.
        for (EncodeTask encodeTask : this.runningTasks.values()) {
            if (encodeTask.info.id == taskId) {
                encodeTask.info.hidden = true;
                notifyStatusChanged(encodeTask.info);
                return true;
            }
        }
        return false;
    }

    public final void addListener(EncodeListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(EncodeListener listener) {
        this.listeners.remove(listener);
    }

    // Only deletes files under the app's cache or files directory that don't match the video pattern
    public static void deleteTempFile(String filePath) {
        // A null or empty path, or a missing file, is a no-op.
        if (!TextUtils.isEmpty(filePath)) {
            File fileObj = new File(filePath);
            if (fileObj.exists()) {
                String parentDir = fileObj.getParent();
                // The directory checks use contains, so any parent path that includes the cache or
                // files directory path as a substring qualifies.
                if (!TextUtils.isEmpty(parentDir)
                        && !BufferFactory.getVideoPattern().matcher(filePath).matches()
                        && (parentDir.contains(MainApplication.cacheDir.getAbsolutePath())
                        || parentDir.contains(MainApplication.filesDir.getAbsolutePath()))) {
                    fileObj.delete();
                }
            }
        }
    }

    /**
     * Writes each atlas picture to its done path, optionally through a filter, reporting per-image
     * progress. It runs on the executor thread, so the map removal it needs is posted back to the
     * UI thread.
     */
    public final class AtlasEncodeTask extends EncodeTask {
        public AtlasEncodeTask(EncodeInfo info) {
            super(info);
        }

        /**
         * A job cancelled while still queued ends as CANCELED without touching any file.
         */
        @Override
        public final void doRun() {
            boolean completed = true;
            if (this.cancelled) {
                this.info.status = Status.CANCELED;
                notifyStatusChanged(this.info);
                ThreadUtils.runOnUiThread(new Runnable() {
                    public final void run() {
                        EncodeManager.this.runningTasks.remove(AtlasEncodeTask.this.info.id);
                    }
                });
                return;
            }
            this.info.status = Status.ENCODING;
            notifyStatusChanged(this.info);
            AtlasInfo atlasInfo = this.info.atlasInfo;
            CompositeDecorator filter = null;
            // A filter is built only when filter info exists with a positive intensity; a zero
            // intensity saves the decoded pictures unchanged.
            if (!(atlasInfo.mFilterInfo == null || atlasInfo.mFilterInfo.filterIntensity <= 0.0f)) {
                filter = new CompositeDecorator();
                filter.setFilter(null, PluginFactory.getPlugin(EditPlugin.class).getFilterId(atlasInfo.mFilterInfo.filterName), atlasInfo.mFilterInfo.filterIntensity);
            }
            // mDonePictures is read by the same index, so it needs at least as many entries as
            // mPictureFiles. An empty list skips the loop and ends COMPLETE.
            int totalAtlasImages = atlasInfo.mPictureFiles.size();
            for (int i = 0; i < totalAtlasImages; i++) {
                if (this.cancelled) {
                    completed = false;
                    break;
                }
                // The cancel flag is checked once per image, so cancelling stops before the next
                // image, not mid-save.
                Bitmap bitmap = BitmapUtil.decodePath(atlasInfo.mPictureFiles.get(i));
                if (filter != null) {
                    // The decoded bitmap is copied as mutable so the filter can draw into it.
                    bitmap = bitmap.copy(bitmap.getConfig(), true);
                    filter.apply(bitmap, -1, totalAtlasImages);
                }
                File finalFile = new File(atlasInfo.mDonePictures.get(i));
                try {
                    BitmapUtil.saveBitmap(bitmap, finalFile.getAbsolutePath(), PreferenceStore.getImageQuality());
                    if (!this.cancelled) {
                        // With 3 images, progress goes 1/3, 2/3, then 1. No update is sent once
                        // the job is cancelled.
                        this.info.progress = ((float) (i + 1)) / ((float) totalAtlasImages);
                        notifyProgress(this.info);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    completed = false;
                    break;
                }
            }
            // completed stays true only if the loop finished every image. A cancel that lands
            // after the last save still yields COMPLETE; a save error yields FAILED unless the job
            // was also cancelled.
            if (completed) {
                this.info.status = Status.COMPLETE;
            } else if (this.cancelled) {
                this.info.status = Status.CANCELED;
            } else {
                this.info.status = Status.FAILED;
            }
            notifyStatusChanged(this.info);
            ThreadUtils.runOnUiThread(new Runnable() {
                public final void run() {
                    EncodeManager.this.runningTasks.remove(AtlasEncodeTask.this.info.id);
                }
            });
        }
    }


    /**
     * Base executor job that opens the input as a video buffer and runs a VideoMaker on it. It is
     * also the supertype stored in runningTasks, and its cancelled flag is what cancel sets.
     */
    public class EncodeTask extends UiRunnable {
        /**
         * Set by cancel. It is checked before the work starts and returned from every progress
         * callback.
         */
        boolean cancelled;
        /**
         * Assigned just before make so cancel can reach the maker's task while encoding is under
         * way.
         */
        VideoMaker builder;
        public final EncodeInfo info;

        public EncodeTask(EncodeInfo info) {
            this.info = info;
        }

        /**
         * Opens the input buffer, builds the source and options, encodes, then sets the final
         * status and cleans up the input when deleteInput is set. A buffer that fails to open
         * leads to FAILED, or to CANCELED if the job was cancelled meanwhile.
         */
        @Override
        public void doRun() {
            boolean success = false;
            if (this.cancelled) {
                this.info.status = Status.CANCELED;
                notifyStatusChanged(this.info);
                return;
            }
            this.info.status = Status.ENCODING;
            notifyStatusChanged(this.info);
            // Progress is encoded / total as a float, so 30 of 120 gives 0.25. A total of 0 yields
            // NaN or infinity rather than an exception.
            ProgressCallback progressCallback = new ProgressCallback() {
                @Override
                public final boolean onProgress(int encoded, int total) {
                    if (!EncodeTask.this.cancelled) {
                        EncodeTask.this.info.progress = ((float) encoded) / ((float) total);
                        notifyProgress(EncodeTask.this.info);
                    }
                    // The cancel flag is returned to the maker on each call.
                    return EncodeTask.this.cancelled;
                }
            };
            VideoBuffer buffer = null;
            DecoratorBuffer.DecoratorInfo decoratorInfo = this.info.decoratorInfo;
            File file = null;
            try {
                // With decorator info, inputs matching the video pattern are read through a media
                // decoder over the file, while others use the factory's buffer. Either one is then
                // wrapped in a DecoratorBuffer.
                if (decoratorInfo != null) {
                    String path = this.info.inputPath;
                    VideoBuffer buffer2;
                    if (!TextUtils.isEmpty(path) && BufferFactory.getVideoPattern().matcher(path).matches()) {
                        file = new File(this.info.inputPath);
                        buffer2 = new MediaDecoderBuffer(file);
                    } else {
                        buffer2 = BufferFactory.openBuffer(this.info.inputPath);
                    }
                    buffer = new DecoratorBuffer(buffer2, decoratorInfo);
                } else {
                    buffer = BufferFactory.openBuffer(this.info.inputPath);
                }
            } catch (IOException e) {
                // An IOException only leaves buffer null, which skips encoding below.
                e.printStackTrace();
            }
            if (buffer != null) {
                DecodeSource sourceProject = new DecodeSource();
                sourceProject.path = this.info.path;
                sourceProject.trackIndex = 17;
                sourceProject.buffer = buffer;
                sourceProject.settings = this.info.settings;
                sourceProject.params = this.info.params;
                com.velbeno.gifshow.media.builder.EncodeTask encodeOptions = sourceProject.createOptions(this.info.width, this.info.height);
                encodeOptions.videoPath = this.info.videoPath;
                encodeOptions.tempCopy = this.info.tempCopy;
                encodeOptions.audioVolume = this.info.audioVolume;
                encodeOptions.videoVolume = this.info.videoVolume;
                encodeOptions.outputFile = new File(this.info.outputPath);
                encodeOptions.outputFormat = this.info.tag;
                encodeOptions.minFrameCount = this.info.minFrameCount;
                encodeOptions.useCustomX264 = this.info.useCustomX264;
                encodeOptions.progressCallback = progressCallback;
                // The maker gets a fresh reporter rather than the manager's, so these results
                // don't go through this.reporter.
                this.builder = new VideoMaker(sourceProject, new EncodeResultReporter());
                success = this.builder.make();
                buffer.close();
            }
            // On success, input cleanup also deletes the decorator's own file; the cancelled
            // branch releases the buffers but keeps that file; a failure cleans up nothing.
            if (success) {
                this.info.status = Status.COMPLETE;
                if (this.info.deleteInput) {
                    deleteTempFile(this.info.inputPath);
                    if (buffer != null) {
                        buffer.release();
                    }
                    if (buffer instanceof DecoratorBuffer) {
                        DecoratorBuffer.DecoratorInfo buf2 = ((DecoratorBuffer) buffer).decoratorInfo;
                        if (!(buf2 == null || buf2.filePath == null)) {
                            new File(buf2.filePath).delete();
                        }
                        ((DecoratorBuffer) buffer).source.release();
                    }
                }
            } else if (this.cancelled) {
                this.info.status = Status.CANCELED;
                if (this.info.deleteInput) {
                    deleteTempFile(this.info.inputPath);
                    if (buffer != null) {
                        buffer.release();
                    }
                    if (buffer instanceof DecoratorBuffer) {
                        ((DecoratorBuffer) buffer).source.release();
                    }
                }
            } else {
                this.info.status = Status.FAILED;
            }
            notifyStatusChanged(this.info);
            // Removal is posted to the UI thread, as in AtlasEncodeTask, after listeners have been
            // notified.
            ThreadUtils.runOnUiThread(new Runnable() {
                public final void run() {
                    EncodeManager.this.runningTasks.remove(Integer.valueOf(EncodeTask.this.info.id));
                }
            });
        }
    }

    /**
     * Pairs an export task with its source info so cancel can stop the task and report the elapsed
     * cost.
     */
    public final class TaskRecord {
        public ExportTask task;
        public DecodeSource mediaInfo;
    }

    /**
     * On the main thread it stores the info and sends listeners a copy. From any other thread it
     * copies first, so the posted update carries the progress as it was at the call, and then
     * repeats itself on the UI thread.
     */
    final void notifyProgress(final EncodeInfo info) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.pendingInfos.put(Integer.valueOf(info.id), info);
            EncodeInfo copyInfo = info.copy();
            // Iterating a snapshot lets listeners add or remove themselves during the callback.
            for (EncodeListener listener : new ArrayList<>(this.listeners)) {
                listener.onProgress(copyInfo.progress, copyInfo);
            }
            return;
        }
        // In the posted path the copy, not the caller's object, is what lands in pendingInfos.
        final EncodeInfo copyInfo = info.copy();
        ThreadUtils.runOnUiThread(new Runnable() {
            public final void run() {
                notifyProgress(copyInfo);
            }
        });
    }

    /**
     * On the main thread it updates pendingInfos and calls each listener with the info itself, not
     * a copy. From another thread it posts a copy taken now, so later changes by the worker don't
     * alter the delivered status.
     */
    public final void notifyStatusChanged(final EncodeInfo info) {
        Log.d("EncodeManager", "   aaaa onStatusChanged innnnnn");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // CANCELED is the only status that removes a job from pendingInfos.
            if (info.status != Status.CANCELED) {
                this.pendingInfos.put(Integer.valueOf(info.id), info);
            } else {
                this.pendingInfos.remove(Integer.valueOf(info.id));
            }
            for (EncodeListener listener : new ArrayList<>(this.listeners)) {
                listener.onStatusChanged(info.status, info);
            }
            return;
        }
        final EncodeInfo copyInfo = info.copy();
        ThreadUtils.runOnUiThread(new Runnable() {
            public final void run() {
                notifyStatusChanged(copyInfo);
            }
        });
    }

    /**
     * Callbacks arrive on the main thread whenever they come through notifyProgress or
     * notifyStatusChanged.
     */
    public interface EncodeListener {
        void onProgress(float f, EncodeInfo encodeInfo);

        void onStatusChanged(Status status, EncodeInfo encodeInfo);
    }
}
