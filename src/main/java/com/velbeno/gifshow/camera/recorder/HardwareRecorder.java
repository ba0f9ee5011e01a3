/*
 * Records camera video as a series of mp4 segment files and joins them into one result file. Each
 * postWithDelay call stops any running segment, attaches a new GpuRecordWriter to the first
 * RecorderFilter in the camera filter group, and starts a file named by timestamp in the record
 * directory. writeSample only adds to a frame count, while writeAudio stores byte frames in a
 * FrameCache kept in the work directory. finish merges the segments into mergedFile for fillResult
 * to report, and cancel deletes every file. Most methods lock on the instance, and the start
 * callback checks under that same lock that it is still the current callback.
 */
package com.velbeno.gifshow.camera.recorder;

import android.content.Context;

import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.camera.compatibility.HardwareEncodeCompatibilityTool;
import com.velbeno.gifshow.camera.model.MagicEmojiSource;
import com.velbeno.gifshow.camera.recorder.writer.GpuRecordWriter;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.builder.FrameCache;
import com.velbeno.gifshow.media.builder.MP4Builder;
import com.velbeno.gifshow.media.model.MediaSample;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.media.util.VPLog;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class HardwareRecorder implements RecorderControl {

    private File baseFile;

    private final Context context;
    private final CameraRecorder.Options options;
    private FrameCache segmentMuxer;
    private List<String> segmentPaths = new ArrayList<>();
    /**
     * Output size and frame rate for the segment files; frameRate sets the per-frame interval
     * passed to the writer.
     */
    private int width, height, frameRate;

    /**
     * Running total of frames counted by writeSample but not encoded, added to by each stop.
     */
    int skippedCount;

    private File mergedFile;

    /**
     * A frame count, not a time: it is the sum of sample.frameCount over all writeSample calls.
     */
    private int totalDuration;
    private MagicEmojiSource cameraConfig;

    public HardwareRecorder(File workDir, int width, int height, int frameRate, Context context, CameraRecorder.Options options, MagicEmojiSource cameraConfig) throws IOException {
        this.context = context;
        this.options = options;
        this.cameraConfig = cameraConfig;
        segmentMuxer = new FrameCache(workDir);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.baseFile = workDir;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    private GpuRecordWriter frameRecorder;

    @Override
    public synchronized void postWithDelay(float speed, final Runnable callback) {
        HardwareEncodeCompatibilityTool.markRecordRun();
        // Closes the previous segment and clears the old callback before a new segment begins.
        stop();

        this.callback = callback;

        MagicEmojiGroupFilter filter = cameraConfig.getFilter().filterGroup;
        // With no filter group, no writer starts and the stored callback is never run.
        if (filter == null) {
            return;
        }
        frameRecorder = new GpuRecordWriter();
        // Only the first RecorderFilter receives the writer; if there is none, the writer is still
        // started but nothing feeds it.
        for (GPUImageFilter gpuImageFilter : filter.getItems()) {
            if (gpuImageFilter instanceof RecorderFilter) {
                ((RecorderFilter) gpuImageFilter).setFilter(frameRecorder);
                break;
            }
        }
        String path = new File(CameraSettings.settings.getRecordDir(), System.currentTimeMillis() + ".mp4").getAbsolutePath();
        segmentPaths.add(path);
        final long st = System.currentTimeMillis();
        // The frame interval is 1000 / frameRate in integer milliseconds, e.g. 30 fps gives 33 ms,
        // so frameRate must be above zero.
        frameRecorder.startRecording(path, speed, options.width, options.height, options.orientation,
                options.rotation, width, height, 1000 / frameRate, MediaHostRegistry.host.getRecordConfig().getHardwareRecordBitrate(), new Runnable() {
                    @Override
                    public void run() {
                        long dura = System.currentTimeMillis() - st;
                        CameraSettings.settings.logEvent("ks://error", "hw_start_recording", "cost", dura);
                        synchronized (HardwareRecorder.this) {
                            // Runs the callback only if no stop or newer start has replaced it
                            // since this segment began.
                            if (callback != null && HardwareRecorder.this.callback == callback) {
                                callback.run();
                            }
                        }
                    }
                });
    }

    Runnable callback;

    @Override
    public synchronized void stop() {
        callback = null;
        if (frameRecorder != null) {
            frameRecorder.stopRecording();
            // Example: with 90 frames counted and 85 encoded, skippedCount grows by 5.
            skippedCount += (totalDuration - frameRecorder.getEncodedFrameCount());
            HardwareEncodeCompatibilityTool.recordDrawCost(frameRecorder.getAverageEncodeTimeMs());
            CameraSettings.settings.logEvent("ks://error", "record_time",
                    "averageDrawOneFrameTime", frameRecorder.getAverageEncodeTimeMs(),
                    "actuallyEncodedCount", frameRecorder.getEncodedFrameCount(),
                    "totalCount", totalDuration);
            // Detaches the writer so the filter no longer sends frames to a stopped writer.
            for (GPUImageFilter filter : cameraConfig.getFilter().filterGroup.getItems()) {
                if (filter instanceof RecorderFilter) {
                    ((RecorderFilter) filter).setFilter(null);
                    break;
                }
            }
            frameRecorder = null;
        }
    }


    @Override
    public String getTypeName() {
        return "hardware_recorder";
    }

    @Override
    public synchronized boolean writeSample(MediaSample sample) {
        // Sample data is not used here; frames are encoded by the GPU writer, so this always
        // returns true.
        totalDuration += sample.frameCount;
        return true;
    }

    /**
     * encode a frame
     */
    @Override
    public synchronized boolean writeAudio(byte[] data, int waterMarkIndex, int width, int height, int degree) {
        return segmentMuxer.addFrame(data, waterMarkIndex, width, height, degree);
    }

    @Override
    public synchronized void resize(int frames, int audioFrames) throws IOException  {
        // The frame count only shrinks here. The last segment file is dropped whatever frames is.
        if (frames < totalDuration) {
            totalDuration = frames;
        }

        if (segmentPaths.size() > 0) {
            deleteFile(new File(segmentPaths.remove(segmentPaths.size() - 1)));
        }
        // The frame cache is cut back to audioFrames entries, matching the frame count that
        // getAudioFrameCount reports.
        segmentMuxer.truncate(audioFrames);
    }

    @Override
    public int getFrameCount() {
        return totalDuration;
    }

    @Override
    public synchronized int getAudioFrameCount() {
        return segmentMuxer.getSize();
    }

    @Override
    public synchronized void fillResult(CameraRecorder.RecordResult result) {
        // mergedFile is set only by finish, so before finish only the size fields are filled.
        if (mergedFile != null) {
            result.audioPath = mergedFile.getAbsolutePath();
            result.frameRate = MediaUtility.getVideoDuration(result.audioPath);
        }
        result.width = width;
        result.height = height;
    }

    @Override
    public synchronized void finish() throws IOException {
        callback = null;
        segmentMuxer.finish();
        // Two or more segments are merged. The native merge is tried first, and a non-zero result
        // means it failed.
        if (segmentPaths.size() > 1) {
            long now = System.currentTimeMillis();
            File mergedFile2 = new File(CameraSettings.settings.getRecordDir(), "merge-" + System.currentTimeMillis() + ".mp4");
            int error = MediaUtility.mergeVideos(segmentPaths.toArray(new String[0]), mergedFile2.getAbsolutePath());
            // the native merge failed: build the merged file with MP4Builder instead
            if (error != 0) {
                MP4Builder mp4Builder = new MP4Builder(mergedFile2, "", width, height, frameRate);
                for (String path : segmentPaths) {
                    int duration = MediaUtility.getVideoDuration(path);
                    new StringBuilder().append(path).append(" ").append(duration);
                    // Segments whose duration is zero or less are left out of the fallback merge.
                    if (duration > 0) {
                        mp4Builder.appendFile(new File(path), true, false, true, 0, 0);
                    }
                }
                mp4Builder.finish();
            }
            {
                VPLog.info("Recorder", "merge videos cost " + (System.currentTimeMillis() - now));
            }
            // Segment files are removed only after the merged file has been written.
            for (String segmentPath : segmentPaths) {
                deleteFile(new File(segmentPath));
            }
            segmentPaths.clear();
            mergedFile = mergedFile2;
        } else if (segmentPaths.size() == 1) {
            mergedFile = new File(segmentPaths.get(0));
            segmentPaths.clear();
        } else {
            // No segments at all means nothing was recorded, so finish fails.
            throw new IOException("no video");
        }
    }

    /**
     * Renames the file to its path plus the current time, then deletes the renamed file. If the
     * rename fails, the original stays in place and the method returns false.
     */
    private static boolean deleteFile(File path) {
        File to = new File(path.getAbsolutePath() + System.currentTimeMillis());
        path.renameTo(to);
        return to.delete();
    }

    @Override
    public synchronized void cancel() {
        callback = null;
        segmentMuxer.reset();
        for (String segmentPath : segmentPaths) {
            deleteFile(new File(segmentPath));
        }
        segmentPaths.clear();
        if (mergedFile != null) {
            mergedFile.delete();
            mergedFile = null;
        }
        // baseFile is the work directory, and File.delete removes a directory only when it is
        // empty.
        if (baseFile != null) {
            deleteFile(baseFile);
        }
    }
}
