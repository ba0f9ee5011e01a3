package com.velbeno.gifshow.core;

import android.graphics.Bitmap;

import com.velbeno.gifshow.decorator.Decorator;
import com.velbeno.gifshow.decorator.OverlayDecorator;
import com.velbeno.gifshow.media.buffer.VideoBuffer;

import java.io.File;

/**
 * A view of another buffer: frame i is the source frame data[i], drawn over by the decorator that
 * the DecoratorInfo names. Writing goes to nothing; the source stays as it was recorded.
 */
public class DecoratorBuffer implements VideoBuffer {

    /**
     * The decoration kept beside a recorded buffer: filePath is its overlay frames.
     */
    public static class DecoratorInfo {
        public String filePath;
    }

    public final VideoBuffer source;
    /**
     * The same wrapped buffer as source.
     */
    public final VideoBuffer baseBuffer;
    public final DecoratorInfo decoratorInfo;
    /**
     * The source frame index of each frame of this buffer, 0 to n-1 at first.
     */
    public int[] data;
    private Decorator decorator;

    public DecoratorBuffer(VideoBuffer source) {
        this(source, null);
    }

    public DecoratorBuffer(VideoBuffer source, DecoratorInfo decoratorInfo) {
        this.source = source;
        this.baseBuffer = source;
        this.decoratorInfo = decoratorInfo;
        int count = source.getFrameCount();
        data = new int[count];
        for (int i = 0; i < count; i++) {
            data[i] = i;
        }
        if (decoratorInfo != null && decoratorInfo.filePath != null) {
            decorator = new OverlayDecorator(decoratorInfo.filePath, null, null);
        }
    }

    public synchronized void setData(int[] data) {
        this.data = data;
    }

    @Override
    public int getWidth() {
        return source.getWidth();
    }

    @Override
    public int getHeight() {
        return source.getHeight();
    }

    @Override
    public int getRotation() {
        return source.getRotation();
    }

    @Override
    public int getNativeHandle() {
        return source.getNativeHandle();
    }

    @Override
    public VideoBuffer setCallback(ProgressCallback callback) {
        source.setCallback(callback);
        return this;
    }

    @Override
    public synchronized int getFrameCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public boolean seekFrame(int timeStamp) {
        return timeStamp >= 0 && timeStamp < getFrameCount();
    }

    @Override
    public synchronized boolean readFrame(int timeStamp, Bitmap frame) {
        if (timeStamp < 0 || timeStamp >= getFrameCount() || !source.readFrame(data[timeStamp], frame)) {
            return false;
        }
        if (decorator != null) {
            decorator.apply(frame, timeStamp, data.length);
        }
        return true;
    }

    @Override
    public boolean writeFrame(Bitmap frame) {
        return false;
    }

    @Override
    public boolean writeVideo(byte[] buffer, int isIdr, int sliceType, int poc, int sliceIndex,
                              int sliceCount, boolean isForceIdr, int frameSize) {
        return false;
    }

    @Override
    public File getFile() {
        return source.getFile();
    }

    /**
     * Closes the source too; release() leaves it to the caller, who releases source on its own.
     */
    @Override
    public synchronized void close() {
        if (decorator != null) {
            decorator.release();
            decorator = null;
        }
        source.close();
    }

    @Override
    public synchronized void release() {
        if (decorator != null) {
            decorator.release();
            decorator = null;
        }
    }
}
