/*
 * Wraps a native decoder handle for one media file, opened with a size limit and a target height,
 * and exposes frame geometry, timing, seeking and frame-by-frame or whole-stream decoding. Every
 * native call runs under one shared lock and is skipped once close has zeroed the handle. Metadata
 * getters ask the native side once and cache the answer, treating 0 (or -1 for pixel format) as
 * not yet read. decodeToBuffer sizes a VideoBuffer from a frame-count estimate and fills it,
 * either natively or by decoding each frame into a bitmap and writing that bitmap to the buffer.
 */
package com.velbeno.gifshow.media;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.NativeBuffer;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.media.builder.ProgressCallback;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 解码器
 */
public class MediaDecoder implements Closeable {
    static {
        // Runs on first use of the class, so the native library is loaded before any native method
        // here is called.
        QY265.initialize();
    }

    /**
     * Zero means closed; every method checks it under the lock before using it.
     */
    public int nativeHandle;

    private int cachedPixelFormat = -1;
    private int cachedWidth, cachedHeight;
    private int cachedDelay;
    private long cachedDuration;
    private long cachedVideoDuration;
    private int cachedRotation;

    private final Object lock = new Object();

    private int maxSize, targetHeight;
    private File file;

    /**
     * @throws IOException if cannot open the file
     */
    public MediaDecoder(File file, int maxSize, int targetHeight) throws IOException {
        // targetHeight is passed as the native open's third argument; if open throws, no decoder
        // object exists to close.
        nativeHandle = open(file.getAbsolutePath(), maxSize, targetHeight);
        this.file = file;
        this.maxSize = maxSize;
        this.targetHeight = targetHeight;
    }

    public static Bitmap decodeThumbnail(File file, int maxSize) {
        MediaDecoder decoder = null;
        try {
            // Opens with no target height, decodes the first frame at rotation-adjusted size, and
            // returns null if opening fails or no frame comes; the decoder is closed in every
            // case.
            decoder = new MediaDecoder(file, maxSize, 0);
            Bitmap output = Bitmap.createBitmap(decoder.getFrameWidth(), decoder.getFrameHeight(), Bitmap.Config.ARGB_8888);
            if (decoder.decodeNextInto(output)) {
                return output;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (decoder != null)
                decoder.close();
        }
        return null;
    }

    /**
     * Adapts a ProgressCallback to a single boolean method and is handed to the native toBuffer as
     * an opaque object.
     */
    static class ProgressChangedWrap {
        ProgressCallback mCallback;

        ProgressChangedWrap(ProgressCallback callback) {
            mCallback = callback;
        }

        boolean onProgressChanged(int progress, int max) {
            return mCallback.onProgress(progress, max);
        }
    }

    // native

    private static native int open(String filename, int maxSize, int crop) throws IOException;

    private static native int getPixelFormat(int nativeHandle);

    private static native int getWidth(int nativeHandle);

    private static native int getHeight(int nativeHandle);

    private static native boolean nextBitmap(int nativeHandle, Bitmap bitmap);
    private static native boolean nextFrame(int nativeHandle, byte[] data, int linesize, int format, int width, int height);

    private static native int getDelay(int nativeHandle);

    private static native void close(int nativeHandle);

    private static native int getRotation(int nativeHandle);

    private static native void seekByTime(int nativeHandle, long pos);
    private static native boolean toBuffer(int nativeHandle, int bufferHandle, Object wrap);

    private static native long getPosition(int nativeHandle);
    private static native long getDuration(int nativeHandle);
    private static native long getVideoDuration(int nativeHandle);

    private int readRotation() {
        // Zero doubles as "not read", so a file with no rotation is queried again on every call.
        if (cachedRotation == 0) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    cachedRotation = getRotation(nativeHandle);
                }
            }
        }
        return cachedRotation;
    }

    public final int readPixelFormat() {
        if (cachedPixelFormat == -1) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    cachedPixelFormat = getPixelFormat(nativeHandle);
                }
            }
        }
        return cachedPixelFormat;
    }

    public final int getFrameWidth() {
        if (cachedWidth == 0) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    // A rotation of 90 or 270 swaps the sides, so sizes describe the frame as
                    // displayed; for example, a 1920x1080 stream rotated 90 reports 1080x1920.
                    // Both getters fill both cached fields.
                    if (readRotation() % 180 == 90) {
                        cachedWidth = getHeight(nativeHandle);
                        cachedHeight = getWidth(nativeHandle);
                    } else {
                        cachedWidth = getWidth(nativeHandle);
                        cachedHeight = getHeight(nativeHandle);
                    }
                }
            }
        }

        return cachedWidth;
    }

    public final int getFrameHeight() {
        if (cachedHeight == 0) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    if (readRotation() % 180 == 90) {
                        cachedWidth = getHeight(nativeHandle);
                        cachedHeight = getWidth(nativeHandle);
                    } else {
                        cachedWidth = getWidth(nativeHandle);
                        cachedHeight = getHeight(nativeHandle);
                    }
                }
            }
        }
        return cachedHeight;
    }

    public final int getFrameDelay() {
        // This delay divides the duration in decodeToBuffer and fillBuffer to estimate the frame
        // count.
        if (cachedDelay == 0) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    cachedDelay = getDelay(nativeHandle);
                }
            }
        }
        return cachedDelay;
    }

    /**
     * 获取视频总时长
     */
    public final long getVideoDurationMs() {
        // Cached separately from getDurationMs, which keeps its own value in cachedDuration.
        if (cachedVideoDuration == 0) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    cachedVideoDuration = getVideoDuration(nativeHandle);
                }
            }
        }
        return cachedVideoDuration;
    }
    /**
     * 获取总时长
     */
    public final long getDurationMs() {
        if (cachedDuration == 0) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    cachedDuration = getDuration(nativeHandle);
                }
            }
        }
        return cachedDuration;
    }



    /**
     * @return true when a new frame was decoded into the bitmap
     */
    public final boolean decodeNextInto(Bitmap bitmap) {
        synchronized (lock) {
            // Returns false without a native call once closed.
            return nativeHandle != 0 && nextBitmap(nativeHandle, bitmap);
        }
    }

    /**
     * 获取当前这帧的数据
     * @return true when a new frame was decoded
     */
    public final boolean decodeNextFrame(byte[] data, int pos, int linesize, int format) {
        synchronized (lock) {
            if (nativeHandle != 0) {
                return nextFrame(nativeHandle,data,pos,0, linesize, format);
            }
            return false;
        }
    }

    public final void seekTo(long pos) {
            synchronized (lock) {
                if (nativeHandle != 0) {
                    seekByTime(nativeHandle, pos);
                }
            }
    }

    public final VideoBuffer decodeToBuffer(ProgressCallback callback) throws IOException {
        synchronized (lock) {
            if (nativeHandle == 0) {
                return null;
            }

            int frameWidth = getFrameWidth();
            int frameHeight = getFrameHeight();
            // Scales down so the longer side equals maxSize while keeping the aspect; for example,
            // 1920x1080 with maxSize 960 gives scale 0.5 and 960x540.
            if (maxSize > 0 && Math.max(frameWidth, frameHeight) > maxSize) {
                float scale = (float) maxSize / Math.max(frameWidth, frameHeight);
                frameWidth = (int) (frameWidth * scale);
                frameHeight = (int) (frameHeight * scale);
            }
            // Capacity is the estimated frame count plus 5 spare frames; for example, 10000 ms /
            // 40 ms = 250, giving 255. A zero delay makes this integer division throw
            // ArithmeticException.
            VideoBuffer buffer = BufferFactory.createBuffer(readPixelFormat(), frameWidth, frameHeight, (int) (getDurationMs() / getFrameDelay() + 5));
            boolean filled;
            try {
                // The buffer is closed on IOException or cancellation, so the caller receives
                // either a filled buffer or nothing to release.
                filled = fillBuffer(buffer, callback);
            } catch (IOException e) {
                buffer.close();
                throw e;
            }
            if (!filled) {
                buffer.close();
                return null;
            } else {
                buffer.setCallback(null);
                return buffer;
            }
        }
    }

    private boolean fillBuffer(VideoBuffer buffer, ProgressCallback callback) throws IOException {
        synchronized (lock) {

            if (nativeHandle == 0) {
                return false;
            }

            if (buffer instanceof NativeBuffer) {
                // The native decoder writes straight into the buffer's native handle; the progress
                // adapter is built only when a callback exists.
                return toBuffer(nativeHandle, buffer.getNativeHandle(), callback != null ? new ProgressChangedWrap(callback) : null);
            } else {
                Bitmap output = Bitmap.createBitmap(buffer.getHeight(),buffer.getRotation(), Bitmap.Config.ARGB_8888);
                int i = 0;
                // Same estimate as the capacity, without the spare frames; progress is clamped to
                // it because the real frame count can exceed the estimate.
                int maxProgress = (int) (getDurationMs() / getFrameDelay());

                // decodeNextInto takes the same lock again, which Java monitors allow because they
                // are reentrant.
                while (decodeNextInto(output)) {
                    buffer.writeFrame(output);
                    // a true result from the callback cancels decoding
                    if (callback != null && callback.onProgress(Math.min(++i, maxProgress), maxProgress)) {
                        return false;
                    }
                }

                buffer.setCallback(null);
                return true;
            }
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            if (nativeHandle != 0) {
                try {
                    // The handle is zeroed even if the native close throws, so a second close
                    // never frees it again.
                    close(nativeHandle);
                } finally {
                    nativeHandle = 0;
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the native handle if the owner never called close.
            close();
        } finally {
            super.finalize();
        }
    }
}
