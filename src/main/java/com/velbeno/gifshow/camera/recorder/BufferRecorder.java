/*
 * Records into the buffered media builder, routing video samples and audio frames through a
 * FrameSink so the calling thread only pays for a copy. The sink's threads call back write and
 * writeFrame, which reach the builder. A frame rate above 350 selects the disk-backed
 * AsyncFrameWriter; any other rate selects HandlerFrameSink. frameCount tracks the video frames
 * accepted, and fillResult reports the buffer file and output file.
 */
package com.velbeno.gifshow.camera.recorder;

import android.content.Context;

import com.velbeno.gifshow.camera.model.MagicEmojiSource;
import com.velbeno.gifshow.media.builder.BufferedMediaBuilder;
import com.velbeno.gifshow.media.model.MediaSample;
import com.velbeno.gifshow.media.util.MediaUtility;

import java.io.File;
import java.io.IOException;

public class BufferRecorder extends BufferedMediaBuilder implements FrameListener, RecorderControl{
    protected final Context context;
    protected final FrameSink sink;
    protected int frameCount = 0;
    protected final CameraRecorder.Options options;
    protected MagicEmojiSource source;

    public BufferRecorder(File output, int width, int height, int videoBitrate, int audioBitrate,
                         int frameRate, Context context, CameraRecorder.Options options, boolean needCodec, MagicEmojiSource source) throws IOException {
        super(output, width, height, videoBitrate, audioBitrate, frameRate);

        this.context = context;
        this.options = options;

        if(frameRate > 350){
            sink = new AsyncFrameWriter(this);
        }else{
            sink = new HandlerFrameSink(this);
        }
        this.source = source;

    }

    @Override
    public void resize(int frames, int audioFrames) throws IOException {
        super.resize(frames, audioFrames);
        // After a resize, counting continues from the kept number of frames.
        frameCount = frames;
    }

    @Override
    public String getTypeName() {
        return "buffer_recorder";
    }

    @Override
    public final int getFrameCount() {
        return frameCount;
    }

    @Override
    public final void fillResult(CameraRecorder.RecordResult result) {
        // tempFile is inherited from BufferedMediaBuilder and holds the buffered frames.
        result.bufferPath = tempFile.getAbsolutePath();
        // The output file that buildResult names holds the take's sound; its frames are in the
        // buffer.
        result.audioPath = result.videoPath;
        result.videoPath = null;
        result.frameRate = frameCount * frameRate;
    }

    @Override
    public boolean writeSample(MediaSample sample) {
        // Counting happens before queuing, so getFrameCount includes frames still inside the sink.
        frameCount += sample.frameCount;
        if (sink != null) {
            sink.write(sample);
            return true;
        }
        return write(sample);
    }

    @Override
    public synchronized boolean write(MediaSample sample) {
        if(options.hardwareEnabled) {
            MediaUtility.flipYuv(MediaUtility.toPixelFormat(sample.format), sample.data, sample.width, sample.height);
        }
        return super.writeVideo(sample.data,sample.data.length, sample.format, sample.width, sample.height, sample.frameRotation, sample.mirrored, sample.frameCount);
    }

    @Override
    public final boolean writeAudio(byte[] data, int offset, int length, int fp, int timestamp) {
        // Audio goes into the sink, and the sink calls writeFrame, which writes straight to the
        // builder. Routing the sink's callback through writeAudio would queue the frame again.
        if (sink != null) {
            sink.writeFrame(data, offset, length, fp, timestamp);
            return true;
        }

        return super.writeAudio(data, offset, length, fp, timestamp);
    }

    @Override
    public final boolean writeFrame(byte[] data, int offset, int length, int fp, int timestamp) {
        return super.writeAudio(data, offset, length, fp, timestamp);
    }

    @Override
    public void finish() throws IOException {
        // The sink drains before the base finish runs, so every queued item reaches the builder
        // first. Interruption surfaces as IOException.
        if (sink != null) {
            try {
                sink.finish();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        super.finish();
    }

    @Override
    public void cancel() {
        // Releasing after the base cancel drops whatever the sink still holds.
        super.cancel();

        if (sink != null)
            sink.release();
    }

    @Override
    public void postWithDelay(float delay, Runnable runnable) {
        if(runnable != null){
            runnable.run();
        }
    }

    @Override
    public void stop() {

    }

}
