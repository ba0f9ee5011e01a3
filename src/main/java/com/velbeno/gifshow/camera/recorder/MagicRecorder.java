/*
 * Records video from the magic-emoji GPU pipeline into a BufferRecorder, using pixel format 26
 * throughout. postWithDelay resets the frame scheduler, binds to the VPGPUImageRecorder in the
 * source filter group the first time, and starts it at an interval scaled by speed. Each GPU frame
 * goes to FrameRateController, which decides how many times to repeat it, and is then passed to
 * sink or to write, which calls BufferRecorder.writeVideo. finish stops the GPU recorder and
 * blocks on lock until onFinished reports that all frames have been written.
 */
package com.velbeno.gifshow.camera.recorder;

import android.content.Context;

import com.velbeno.gifshow.camera.model.MagicEmojiSource;
import com.velbeno.gifshow.media.model.MediaSample;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import jp.co.cyberagent.android.gpuimage.color.VPGPUImageColorFormat;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.VPGPUImageRecorder;

public final class MagicRecorder extends BufferRecorder {
    VPGPUImageRecorder gpuFilter;

    public MagicRecorder(File workDir, int width, int height, int frameRate, int bufferCount, Context context, CameraRecorder.Options options, MagicEmojiSource source) throws IOException {
        super(workDir, 26, width, height, frameRate, bufferCount, context, options, true, source);
        this.targetFrameRate = frameRate;
    }

    int targetFrameRate;

    /**
     * notified when the GPU filter has finished writing frames.
     */
    Object lock = new Object();
    float speed = 1f;

    /**
     * calculates how many times each frame is written.
     */
    FrameRateController frameScheduler = new FrameRateController();


    /**
     * receive new frame from GPU filter and write.
     */
    private VPGPUImageRecorder.FrameCallback frameListener = new VPGPUImageRecorder.FrameCallback() {

        @Override
        public void onFrame(byte[] yuv, int width, int height, VPGPUImageColorFormat.OutputFormat finalColor, long presentationTimeMs) {
            // A result of 0 drops this frame; a larger result writes the same frame that many
            // times.
            int repeating = frameScheduler.computeRepeats(presentationTimeMs, speed, targetFrameRate);
            if (repeating > 0) {
                frameCount += repeating;
                MediaSample videoSample = new MediaSample();
                videoSample.data = yuv;
                videoSample.width = width;
                videoSample.height = height;
                videoSample.format = 26;
                videoSample.repeatCount = repeating;
                // Reverses the camera rotation: 90 becomes 270, and 0 stays 0 because 360 % 360 is
                // 0.
                videoSample.rotation = (360 - options.rotation) % 360;
                if (MagicRecorder.this.sink != null) {
                    MagicRecorder.this.sink.write(videoSample);
                } else {
                    MagicRecorder.this.write(videoSample);
                }
            }
        }

        @Override
        public void onFinished() {
            synchronized (lock) {
                // finished is set while holding lock, before notify, so the wait loop in finish
                // cannot miss the signal.
                finished = true;
                lock.notify();
            }
        }
    };

    @Override
    public void postWithDelay(float speed, final Runnable callback) {
        frameScheduler.reset();
        this.speed = speed;
        // The GPU recorder is found and given frameListener only once; later calls reuse it.
        if (gpuFilter == null) {
            Iterator<GPUImageFilter > iter = source.getFilter().filterGroup.getItems().iterator();
            while (iter.hasNext()) {
                GPUImageFilter filter = iter.next();
                if (filter instanceof VPGPUImageRecorder) {
                    gpuFilter = (VPGPUImageRecorder) filter;
                    gpuFilter.frameCallback = frameListener;
                    break;
                }
            }
        }
        // Cleared before each start so that finish waits for the onFinished of the newest
        // recording.
        finished = false;
        stop();
        if (gpuFilter != null) {
            // Milliseconds per frame, sped up by speed: at 30 fps and speed 2 this is 1000/60,
            // about 16.7 ms.
            gpuFilter.setFrameRate(1000f / (targetFrameRate * speed));
            gpuFilter.startRecording();
        }
        super.postWithDelay(speed, callback);
    }

    @Override
    public void stop() {
        super.stop();
        if (gpuFilter != null) {
            gpuFilter.pauseRecording();
        }
    }

    @Override
    public void resize(int frames, int audioFrames) throws IOException {
        super.resize(frames, audioFrames);
        // 0 frames means nothing is kept, so frame timing starts fresh.
        if (frames == 0) {
            frameScheduler.clearState();
        }
    }

    @Override
    public boolean writeSample(MediaSample sample) {
        // Samples passed in from outside are ignored, because frames arrive only through the GPU
        // callback.
        return true;
    }

    @Override
    public synchronized boolean write(MediaSample sample) {
        return super.writeVideo(sample.data, sample.data.length, sample.format, sample.width, sample.height, sample.rotation, sample.mirrored, sample.repeatCount);
    }

    boolean finished;

    @Override
    public void finish() throws IOException {
        long now = System.currentTimeMillis();
        // Depends on postWithDelay having bound gpuFilter first.
        gpuFilter.stopRecording();
        synchronized (lock) {
            while (!finished) {
                try {
                    // An interrupt is logged and the loop goes on waiting until finished is true.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        long waitDuration = System.currentTimeMillis() - now;

        new StringBuilder("mCount:").append(frameScheduler.frameCount).append(" wait:").append(waitDuration);
        super.finish();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (sink != null) {
            sink.release();
        }
        // Frame timing starts over for the next recording after a cancel.
        frameScheduler.clearState();
    }

    @Override
    public String getTypeName() {
        return "magic_recorder";
    }
}
