/*
 * Encodes a task's frame buffer into a video file with an optional audio track. make points the
 * task at a temp file, and encodeAndMux then prepares audio: it trims or loops the video's own
 * sound, clips the separate audio track, and mixes the two or scales a single track's volume. It
 * then picks the encoder config, and muxFrames feeds frames and audio to MP4Builder. Progress runs
 * from 0 to 1000 through updateProgress; the task callback's return value sets cancelled, which
 * each stage polls. The listener then hears of failure, cancel or success.
 */
package com.velbeno.gifshow.media.builder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velbeno.gifshow.media.buffer.MediaDecoderBuffer;
import com.velbeno.gifshow.media.buffer.NativeBuffer;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.env.MediaEnvironment;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.audio.AudioClipper;
import com.velbeno.gifshow.media.util.MediaUtility;
import com.velbeno.gifshow.media.util.VPLog;
import com.velbeno.gifshow.media.util.VideoFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.IllegalFormatException;
import java.util.Random;

/**
 * Frame based maker. Make MP4 file.
 */
public final class VideoMaker {
    /**
     * make replaces task.outputFile with the temp file and leaves it that way after returning.
     */
    public EncodeTask task;

    private MakeListener listener;

    private EncodeConfig encodeConfig;

    // progress is counted in steps of 1000
    int progress = 0;
    /**
     * Set only from the task callback's return value; once true, updateProgress stops calling the
     * callback.
     */
    boolean cancelled = false;

    public VideoMaker(EncodeTask task, MakeListener listener) {
        this.task = task;
        this.listener = listener;
        // Read once here; useCustomX264 swaps in another config for one run, and the codec switch
        // changes whichever config object was chosen.
        this.encodeConfig = MediaEnvironment.getEncodeConfig();
    }

    public final boolean make() {
        File tempOutFile;
        EncodeTask task = this.task;

        try {
            // createTempFile only reserves a unique name; the file is deleted at once so the
            // encoder starts from nothing.
            tempOutFile = File.createTempFile(task.outputFile.getName() + "-" + System.currentTimeMillis(), null, MediaEnvironment.getTempDir());
            tempOutFile.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        File oldOutFile = task.outputFile;
        task.outputFile = tempOutFile;

        boolean make = encodeAndMux();
        if (make) {
            // A failed move counts as a failed make, so the temp file is deleted below even though
            // encoding succeeded.
            if (!renameOrCopy(tempOutFile, oldOutFile)) {
                MediaEnvironment.logEvent("ks://video_make", "make_failed", "reason", "renameTo failed1", "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
                make = false;
            }
        }

        if (!make) {
            tempOutFile.delete();
        }

        return make;
    }

    private boolean encodeAndMux() {
        task.outputFile.delete();

        // Reset just before the builder is created, so success and cancel costs cover only muxing,
        // while a failure during audio prep is timed from here.
        long cost = System.currentTimeMillis();
        MP4Builder mp4Builder = null;
        int duration;
        long oldSize;

        try {
            updateProgress(50, 1000);

            int frameDuration = task.frameDuration;
            duration = task.buffer.getFrameCount();
            // Example: 30 frames, minFrameCount 45, frameDuration 40 gives duration 45 × 40 = 1800
            // ms.
            duration = Math.max(task.minFrameCount, duration);
            duration *= frameDuration;

            String videoPath = task.videoPath;
            String audioPath = task.audioPath;
            File mp4AudioFile = null;
            // The video's own sound is used only with a positive volume and a non-zero audio
            // duration.
            if (videoPath != null && task.videoVolume > 0) {
                long audioDuration = MediaUtility.getAudioDuration(videoPath);
                if (audioDuration > 0) {
                    // tempCopy loops the sound to fill the duration; otherwise it is only cut down
                    // when longer.
                    if (task.tempCopy) {
                        File origin = new File(videoPath);
                        File tempAudioFile = File.createTempFile("qstemp_" + origin.getName() + System.currentTimeMillis(), null, MediaEnvironment.getTempDir());
                        tempAudioFile = loopToLength(tempAudioFile, origin, duration);
                        videoPath = tempAudioFile.getAbsolutePath();
                    } else {
                        File tempAudioFile = trimToDuration(new File(videoPath), duration);
                        videoPath = tempAudioFile.getAbsolutePath();
                    }

                    mp4AudioFile = new File(videoPath);
                }
            }

            // A usable separate audio track replaces the video's sound as the base track.
            if (audioPath != null && task.audioVolume > 0 && MediaUtility.getAudioDuration(audioPath) > 0) {
                mp4AudioFile = new File(audioPath);
                // A trim starting at 0 is not applied; only a positive start clips the track into
                // a new temp file.
                if (task.audioStartTime > 0) {
                    File mixcat = new File(MediaEnvironment.getTempDir(), "qstemp_audio-" + new Random(System.currentTimeMillis()).nextLong() + ".tmp");
                    AudioClipper clipper = new AudioClipper(mixcat);
                    clipper.clip(mp4AudioFile, task.audioStartTime, task.audioEndTime);
                    clipper.finish();
                    if (audioPath.startsWith("qstemp_")) {
                        mp4AudioFile.delete();
                    }
                    mp4AudioFile = mixcat;
                }

                // Both tracks present: they are mixed at their own volumes, and a temp copy of the
                // video's sound is deleted afterwards.
                if (!TextUtils.isEmpty(videoPath) && task.videoVolume > 0) {
                    mp4AudioFile = mixAudio(mp4AudioFile, new File(videoPath), task.audioVolume, task.videoVolume, duration);
                    if (videoPath != null && new File(videoPath).getName().startsWith("qstemp_")) {
                        new File(videoPath).delete();
                    }
                } else if (task.audioVolume < 1.) {
                    mp4AudioFile = mixAudio(mp4AudioFile, mp4AudioFile, task.audioVolume, 0, duration);
                }
            } else if (mp4AudioFile != null && task.videoVolume < 1.) {
                mp4AudioFile = mixAudio(mp4AudioFile, mp4AudioFile, task.videoVolume, 0, duration);
            }

            // The audio size is subtracted from the output size later, so the reported bitrate
            // covers video only.
            oldSize = mp4AudioFile != null ? mp4AudioFile.length() : 0;

            EncodeConfig encodeConfig = this.encodeConfig;
            if (task.useCustomX264) {
                encodeConfig = MediaEnvironment.getCustomEncodeConfig();
                String x264Params = encodeConfig.getX264Params();
                int threads, crf;
                // Up to 16 frames uses one thread per frame and crf 23; more frames use 4 threads
                // and crf 26.
                if (task.buffer.getFrameCount() <= 16) {
                    threads = task.buffer.getFrameCount();
                    crf = 23;
                } else {
                    threads = 4;
                    crf = 26;
                }
                if (!TextUtils.isEmpty(x264Params)) {
                    try {
                        // The configured params act as a format string taking threads and crf; a
                        // bad format leaves them as they were.
                        encodeConfig.setX264Params(String.format(x264Params, threads, crf));
                    } catch (IllegalFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // FFmpeg codec ids
            switch (task.codec) {
                case 1211250229: // HEVC
                    encodeConfig.setUse265Encode(true);
                    break;
                case 28: // H.264
                    encodeConfig.setUse265Encode(false);
                    break;
            }

            cost = System.currentTimeMillis();
            mp4Builder = new MP4Builder(task.outputFile, task.outputFormat, task.buffer.getHeight(),
                    task.buffer.getRotation(), frameDuration, encodeConfig, mp4AudioFile != null);

            muxFrames(mp4Builder, task.buffer, mp4AudioFile, frameDuration);
            // Cleared so the catch below does not cancel a builder that muxFrames already finished
            // or cancelled.
            mp4Builder = null;

            updateProgress(1000, 1000);
        } catch (Throwable e) {
            VPLog.error("EncodeAndMux", "build2", e);
            if (mp4Builder != null) {
                mp4Builder.cancel();
            }
            long failedCost = System.currentTimeMillis() - cost;
            MediaEnvironment.logEvent("ks://video_make", "make_failed", "file1", task.outputFile, "cost", failedCost,
                    "type", "0", "reason", e.getClass().getName() + ":" + e.getMessage(), "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
            if (listener != null) {
                listener.onFailure(task, e.getClass().getName() + ":" + e.getMessage(), failedCost);
            }
            return false;
        }

        // On cancel the partial output is deleted, and make sees false and deletes the same temp
        // file.
        if (cancelled) {
            task.outputFile.delete();
            MediaEnvironment.logEvent("ks://video_make", "make_cancel", "file1", task.outputFile, "cost", System.currentTimeMillis() - cost,
                    "type", "0", "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
            if (listener != null) {
                listener.onCancel(task, System.currentTimeMillis() - cost);
            }
        } else {
            File out = task.outputFile;
            // Kilobits per second: (output bytes − audio bytes) × 8 / 1024 / seconds. Example:
            // 1,024,000 bytes, no audio, 2000 ms gives 8000 / 2 = 4000.
            float fileSize = (out.length() - oldSize) * 8f / 1024 / (duration / 1000f);
            int duration2 = duration;
            long successCost = System.currentTimeMillis() - cost;
            MediaEnvironment.logEvent("ks://video_make", "make_success", "file1", out, "size", out.length() / 1024f, "bitrate", fileSize,
                    "duration", duration2, "cost", successCost, "type", "0", "codec", encodeConfig.isUse265Encode() ? "hevc" : "264");
            if (listener != null) {
                listener.onSuccess(task, fileSize, duration2, successCost);
            }
        }
        return !cancelled;
    }

    /**
     * Mixes audio and video at weights mA and mB into a new temp file, cut to duration, moving
     * progress up to 400 steps past its current value. The temp file is returned whether mixing
     * finished or was cancelled.
     */
    private File mixAudio(File audio, File video, float mA, float mB, int duration) throws IOException {
        // A name from a time-seeded random number keeps concurrent temp files apart.
        File mixcat = new File(MediaEnvironment.getTempDir(), "qstemp_audio-" + new Random(System.currentTimeMillis()).nextLong() + ".tmp");
        AudioClipper clipper = new AudioClipper(mixcat);
        final int progress1 = progress;
        // mixing advances the progress by up to 400 steps
        clipper.setCallback(new ProgressCallback() {
            @Override
            public boolean onProgress(int progress, int total) {
                // Example: starting at 50, a report of 1 of 2 gives 50 + 400 × 1 / 2 = 250.
                VideoMaker.this.updateProgress(total == 0 ? progress1 : progress1 + 400 * progress / total, 1000);
                return cancelled;
            }
        });
        clipper.mix(audio, video, mA, mB, duration);
        if (cancelled) {
            clipper.cancel();
        } else {
            clipper.finish();
        }
        return mixcat;
    }

    /**
     * Uses frame-by-frame appending when frames must repeat to reach minFrameCount or the buffer
     * is not a NativeBuffer; otherwise the builder composes straight from the native buffer. Each
     * path sends remaining progress up to 1000 through callbacks that return cancelled.
     */
    private void muxFrames(MP4Builder mp4Builder, VideoBuffer buffer, File audioFile, int frameDuration)
            throws IOException {
        VPLog.verbose("EncodeAndMux", "use MP4Builder");
        int frameCount = buffer.getFrameCount();
        if (task.minFrameCount > frameCount || !(buffer instanceof NativeBuffer)) {
            int progress1 = progress;
            // Frame appending gets half of the remaining progress and finishing the rest; from 450
            // the gap is (1000 − 450) / 2 = 275.
            int gap = (1000 - progress1) / 2;
            int requestCount = Math.max(task.minFrameCount, frameCount);
            int w = buffer.getHeight();
            int h = buffer.getRotation();

            if (audioFile != null) {
                // Audio goes in first, limited to the padded length requestCount × frameDuration.
                mp4Builder.appendFile(audioFile, false, true, false, 0, requestCount * frameDuration);
            }
            if (!(buffer instanceof MediaDecoderBuffer)) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < requestCount; i++) {
                    // Frames repeat cyclically to reach requestCount: 3 frames and 7 requested
                    // read 0,1,2,0,1,2,0.
                    buffer.readFrame(i % frameCount, bitmap);
                    // Checked after the read and before appending, so a cancel stops before that
                    // frame is written.
                    if (cancelled) {
                        break;
                    }
                    mp4Builder.appendBitmap(bitmap);
                    updateProgress(progress1 + (gap * i / requestCount), 1000);
                }
            } else {
                // A decoder-backed buffer hands over its source file, which is appended as the
                // video track instead of bitmaps.
                final int progress2 = progress1, gap2 = gap;
                mp4Builder.setCallback(new ProgressCallback() {
                    @Override
                    public boolean onProgress(int progress, int total) {
                        updateProgress(total == 0 ? progress2 : progress2 + (gap2 * progress / total), 1000);
                        return cancelled;
                    }
                });
                mp4Builder.appendFile(buffer.getFile(), true, false, true, 0, requestCount * frameDuration);
            }

            final int progress3 = progress;
            // Finishing the file uses all progress still left up to 1000.
            final int gap3 = 1000 - progress3;
            mp4Builder.setCallback(new ProgressCallback() {
                @Override
                public boolean onProgress(int progress, int total) {
                    updateProgress(total == 0 ? progress3 : progress3 + (gap3 * progress / total), 1000);
                    return cancelled;
                }
            });
            // A cancel raised during appending makes the builder discard its output instead of
            // finalizing it.
            if (cancelled) {
                mp4Builder.cancel();
            } else {
                mp4Builder.finish();
            }
        } else {
            final int totalFrames = buffer.getFrameCount();
            // Reports up to 400 steps from the starting progress as current of totalFrames frames are
            // consumed. Zero values are ignored so no division by zero occurs.
            buffer.setCallback(new VideoBuffer.ProgressCallback() {
                // Captured when this callback is created, before the builder callback below is
                // set.
                int startProgress = progress;

                @Override
                public boolean onProgress(long current, long total) {
                    if (totalFrames != 0 && current != 0 && total != 0) {
                        // Example: starting at 450 with 50 of 200 frames done gives 450 + 400 × 50
                        // / 200 = 550.
                        VideoMaker.this.updateProgress(startProgress + (int) (400.0 * current / totalFrames), 1000);
                    }
                    return cancelled;
                }
            });
            final int progress3 = progress;
            final int gap3 = 1000 - progress3;
            mp4Builder.setCallback(new ProgressCallback() {
                @Override
                public boolean onProgress(int progress, int total) {
                    int newProgress = total == 0 ? progress3 : progress3 + (gap3 * progress / total);
                    updateProgress(newProgress, 1000);
                    return cancelled;
                }
            });
            // After composing, the same cancel-or-finish choice as the other path applies.
            mp4Builder.composeFromBuffer(buffer, audioFile);
            if (cancelled) {
                mp4Builder.cancel();
            } else {
                mp4Builder.finish();
            }
        }
    }

    /**
     * Progress only moves forward and is clamped to 0–1000; with no task callback, or after a
     * cancel, the stored value stays unchanged, so later stages start from it.
     */
    private void updateProgress(int cur, int max) {
        if (task.progressCallback != null && !cancelled && cur > progress) {
            progress = Math.min(Math.max(0, cur), 1000);
            cancelled = task.progressCallback.onProgress(progress, 1000);
        }
    }

    /**
     * Copies only the first duration of a longer track into a temp file; a shorter or equal track,
     * or a failed copy, returns the original file.
     */
    private static File trimToDuration(File file, int duration) throws IOException {
        long audioDuration = MediaUtility.getAudioDuration(file.getAbsolutePath());
        if (audioDuration > duration) {
            File tempFile = File.createTempFile("qstemp_" + file.getName() + System.currentTimeMillis(), null, MediaEnvironment.getTempDir());
            AudioClipper clipper = new AudioClipper(tempFile);
            try {
                clipper.appendFile(file, false, true, false, 0, duration);
                clipper.finish();
                file = tempFile;
            } catch (Exception ex) {
                ex.printStackTrace();
                tempFile.delete();
                clipper.cancel();
            }
        }
        return file;
    }

    /**
     * Writes the track into toFile enough times to cover duration; loop is ceil(duration / track
     * length), so 5000 ms over a 2000 ms track gives 3 passes, the last one limited to 5000 − 2 ×
     * 2000 = 1000. A track of length 0, or one that is already the exact length, returns the
     * original file, and so does a failure.
     */
    public static File loopToLength(File toFile, File file, int duration) throws IOException {
        int maxDuration = MediaUtility.getAudioDuration(file.getAbsolutePath());
        File result = file;
        int loop = maxDuration == 0 ? 0 : (int) Math.ceil(duration * 1F / maxDuration);
        if (maxDuration > duration || loop > 1) {
            AudioClipper clipper = new AudioClipper(toFile);
            try {
                for (int i = 0; i < loop; i++) {
                    if (i == loop - 1) {
                        clipper.appendFile(file, false, true, false, 0, duration - i * maxDuration);
                    } else {
                        clipper.appendFile(file, false, true, false, 0, 0);
                    }
                }
                clipper.finish();
                result = toFile;
            } catch (Exception ex) {
                ex.printStackTrace();
                toFile.delete();
                clipper.cancel();
            }
        }
        return result;
    }

    /**
     * Copying is the fallback when renameTo fails, as it can across file systems; it returns false
     * only if the copy throws, and a failed delete of the source is ignored.
     */
    private static boolean renameOrCopy(File from, File to) {
        boolean finished = true;
        if (!from.renameTo(to)) {
            try {
                VideoFileUtils.copyFile(from, to);
                try {
                    from.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                finished = false;
            }
        }
        return finished;
    }
}
