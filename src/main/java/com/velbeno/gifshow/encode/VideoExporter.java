/*
 * Exports an editor project to an MP4 file and blocks the calling thread until the export signals.
 * export() copies the project through a protobuf byte round trip and limits the first track to the
 * requested time range. It then has createTask() build and run an ExportTask whose listener
 * forwards progress and counts down a one-shot latch that export() waits on. The encoder
 * parameters are written onto the host's encode configuration before the task is built. The result
 * is simply whether the output file exists afterwards.
 */
package com.velbeno.gifshow.encode;

import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ExportListener;
import com.kwai.video.editorsdk2.ExportTask;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ClipRecord;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.ProjectData;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.TimeStamp;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.AppSettings;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class VideoExporter {
    /**
     * The task from the latest export() call, or null when createTask could not build one.
     */
    public ExportTask exportTask;

    /**
     * Synchronized, so only one call at a time builds and starts a task on this instance. Returns
     * null when projectData is null or when building the clip record or task throws. Otherwise it
     * starts the task with t.run() before returning it.
     */
    private synchronized ExportTask createTask(ProjectData projectData, final String outputPath, EncodeConfig config, final CountDownLatch countDownLatch, final ExportCallback callback) {
        String finalOutputPath;
        AdvEditUtil.initialize();
        if (projectData == null) {
            return null;
        }
        File tmpFile = null;
        try {
            // Creating and then deleting the temp file reserves a unique timestamped name in the
            // host temp directory without leaving a file for the exporter to overwrite.
            tmpFile = File.createTempFile(System.currentTimeMillis() + "", ".mp4", MediaHostRegistry.host.getTempDir());
            tmpFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The export goes to a temporary file that is moved to the output path once finished
        if (tmpFile != null) {
            finalOutputPath = tmpFile.getAbsolutePath();
        } else {
            // When no temp file could be made, every ".mp4" in the path is replaced, so
            // "/a/out.mp4" becomes "/a/out" + millis + "_tmp.mp4".
            finalOutputPath = outputPath.replace(".mp4", System.currentTimeMillis() + "_tmp.mp4");
        }
        ExportTask t = null;
        try {
            ClipRecord clipRecord = EditorSdk2Utils.createDefaultClipRecord();
            clipRecord.x264Params = config.getX264Params();
            clipRecord.x264Preset = "ultrafast";
            // The export size comes from the project together with the width and height in
            // AppSettings' encode config, not from the config passed in.
            Pair<Integer, Integer> videoRecordParams = EditorSdk2Utils.getExportSize(projectData, AppSettings.getEncodeConfig().getWidth(), AppSettings.getEncodeConfig().getHeight());
            clipRecord.width = ((Integer) videoRecordParams.first).intValue();
            clipRecord.height = ((Integer) videoRecordParams.second).intValue();
            t = new ExportTask(MainApplication.getInstance(), projectData, finalOutputPath, clipRecord);
        } catch (Exception e) {
            return null;
        }
        final String path = finalOutputPath;
        t.setExportListener(new ExportListener() {
            @Override
            public final void onProgress(double v) {
                if (callback != null) {
                    callback.onProgress(v);
                }
            }

            @Override
            public final void onStart() {
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }

            // Counting down here releases export(), which waits on a latch of count 1, so the
            // first countdown from any callback ends the wait.
            @Override
            public final void onComplete(ExportTask task) {
                if (task != null) {
                    task.release();
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }

            @Override
            public final void onError(ExportTask task, TimeStamp[] timeStamps) {
                // Tries to move the written file to outputPath. If the rename fails, onComplete
                // releases the task and counts down.
                if (!new File(path).renameTo(new File(outputPath))) {
                    onComplete(task);
                } else if (task != null) {
                    task.release();
                }
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        });
        t.run();
        return t;
    }

    public final boolean export(File outputFile, ProjectData projectData, int start, int end, ExportCallback exportCallback) {
        if (outputFile.exists()) {
            outputFile.delete();
        }
        EncodeConfig encodeConfig = MediaHostRegistry.host.getEncodeConfig();
        // These settings go onto the object returned by the host before createTask reads its x264
        // parameters.
        encodeConfig.setX264Params("deblock=0,0:cabac=0:mixed-refs=0:rc-lookahead=0:trellis=0:qpmin=0:qpmax=51:keyint=0:bitrate=30000:vbv_maxrate=30000:vbv_bufsize=30000:threads=6");
        encodeConfig.setGopSize(0);
        encodeConfig.setMeRange(4);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The serialize-and-parse round trip gives a separate copy, so changing tracks[0] does not
        // touch the caller's project. If parsing fails, the empty ProjectData created here is
        // exported instead.
        ProjectData recoverProjectData = new ProjectData();
        byte[] projectDataBytes = MessageNano.toByteArray(projectData);
        try {
            recoverProjectData = ProjectData.parseFrom(projectDataBytes);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        // start and end are in milliseconds; the first track is limited to that range
        if (end > 0 && recoverProjectData != null && recoverProjectData.tracks != null && recoverProjectData.tracks.length > 0) {
            // Converts milliseconds to a start and a duration in seconds. For example, start 2000
            // and end 5000 give a range starting at 2.0 s and lasting 3.0 s. If end is 0 or less,
            // the full track is kept.
            recoverProjectData.tracks[0].weight = EditorSdk2Utils.createTimeRange(((double) start) / 1000.0d, ((double) (end - start)) / 1000.0d);
        }
        this.exportTask = createTask(recoverProjectData, outputFile.getAbsolutePath(), encodeConfig, countDownLatch, exportCallback);
        if (this.exportTask != null) {
            try {
                // Only waits when a task was created, since otherwise nothing would ever count the
                // latch down.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The file was deleted at the start, so a leftover file from an earlier run cannot make
        // this true.
        return outputFile.exists();
    }

    /**
     * onProgress receives the exporter's progress values unchanged. onFinished is called from the
     * listener's onStart.
     */
    public interface ExportCallback {
        void onFinished();

        void onProgress(double d);
    }
}
