/*
 * Renders frame bitmaps for a project at fixed time steps through a native generator held in
 * nativeGenerator. The constructor clamps the requested size and step, creates the generator and
 * passes it the resource path. setProject or updateProject then sends the serialized project, and
 * getThumbnailAtIndex or its time-based variants fetch frames, turning seconds into an index by
 * dividing by minInterval. lock serializes use of nativeGenerator, and release zeroes it before
 * freeing. Frames may also pass through a FaceBeautifier via onNativeFrameToRenderBeauty.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * This is used for generating thumbnails of the given timeline and timestamps.
 */
@SuppressWarnings("unused")
public class ThumbnailGenerator {
  public interface FrameCallback {
  }
  /**
   * Zero means no generator, never created or already released; volatile so finalize and native
   * callbacks see release's write.
   */
  private volatile long nativeGenerator = 0;
  /**
   * Frame callbacks keyed by context value; an entry is removed when its frame arrives, and
   * release clears them all.
   */
  private HashMap<Long, FrameCallback> callbacks = new HashMap<>();
  /**
   * Clamped output size used for every Bitmap and pixel buffer.
   */
  private int width;
  private int height;
  /**
   * Seconds per thumbnail index, never below 1/30.
   */
  private double minInterval;
  private Handler handler;
  private FaceBeautifier faceBeautifier;
  private Context context;
  private ThumbnailGenerator self;
  private Object lock = new Object();

  public final int maxPending = 8;
  public final int maxRetries = 2;

  public ThumbnailGenerator(Context context, double minInterval, int width, int height) throws RuntimeException {
    this(context, minInterval, width, height, (byte) 0);
  }

  private ThumbnailGenerator(Context context, double minInterval, int width, int height, byte previewMode) throws RuntimeException {
    // Scales oversized requests so the longer side is at most 1280, keeping the aspect ratio, then
    // rounds odd sides up to even; e.g. 2000x1111 gives ratio 0.64, hence 1280x711, and the odd
    // height becomes 712.
    if (width > 1280 || height > 1280) {
      double ratio = (Math.min(1280.0/width, 1280.0/height));
      width = (int) (width * ratio);
      height = (int) (ratio * height);
      width += width % 2;
      height += height % 2;
    }
    // Steps shorter than a thirtieth of a second are raised to it, e.g. 0.01 becomes about 0.0333.
    this.minInterval = Math.max(minInterval, 1.0/30.0);
    this.width = width;
    this.height = height;
    this.nativeGenerator = newNativeGenerator(this.minInterval, width, height, 10000000);
    this.self = this;
    if (TextUtils.isEmpty(EditorSdk2Utils.getResourcePath())) {
      throw new RuntimeException("sdk has not initialize");
    }
    synchronized (lock) {
      this.context = context;
      // Handler on the main looper, used by onNativeCallback to post work.
      this.handler = new Handler(this.context.getMainLooper());
      if (this.nativeGenerator != 0) {
        File res = new File(EditorSdk2Utils.getResourcePath());
        setFilterResourcePathNative(this.nativeGenerator, res.getPath());
      }
    }
    // Beautifier setup runs outside lock, after the generator exists.
    if (EditorSdk2Utils.isFaceBeautyEnabled()) {
      faceBeautifier = new FaceBeautifier();
      faceBeautifier.init(this.context);
    }
  }
  private native long newNativeGenerator(double minInterval, int width, int height, int previewMode);
  private native void setFilterResourcePathNative(long generator, String path);
  private native void deleteNativeGenerator(long generator);
  private native void setProjectNative(long generator, byte[] timeline);
  private native void updateProjectNative(long generator, byte[] timeline);
  private native void getThumbnailAtIndexNative(long generator, int index, ByteBuffer ib, int relocate);
  private native void getThumbnailAtIndexAsyncNative(long generator, int index, long ctx, int relocate);
  private native int getCountNative(long generator);

  /**
   * Same routing as in PreviewPlayer: beautified bytes when enabled, otherwise or on a parse
   * failure a zeroed array of input's length.
   */
  private byte[] onNativeFrameToRenderBeauty(byte[] input, byte[] renderConfig) {
    try {
      EditorProtoTypes.RenderConfig config = EditorProtoTypes.RenderConfig.parseFrom(renderConfig);
      if (faceBeautifier != null && EditorSdk2Utils.isFaceBeautyEnabled()) {
        return faceBeautifier.beautifyFrame(input, config);
      }
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
    }
    return new byte[input.length];
  }

  /**
   * set thumbnailer project
   * @param project the project, must not be null.
   */
  public final void setProject(EditorProtoTypes.ProjectData project) {
    synchronized (lock) {
      if (nativeGenerator != 0) {
        // The null check applies only while a generator exists; after release a null project is
        // accepted silently.
        if (project == null) {
          throw new java.lang.IllegalArgumentException("thumbnailgenerator project can not set to be null");
        }
        byte[] o = MessageNano.toByteArray(project);
        setProjectNative(nativeGenerator, o);
      }
    }
  }

  /**
   * Same rules as setProject, but the bytes go to updateProjectNative.
   */
  public final void updateProject(EditorProtoTypes.ProjectData project) {
    synchronized (lock) {
      if (nativeGenerator != 0) {
        if (project == null) {
          throw new java.lang.IllegalArgumentException("thumbnailgenerator project is null");
        }
        byte[] o = MessageNano.toByteArray(project);
        updateProjectNative(nativeGenerator, o);
      }
    }
  }

  /**
   * Get thumbnail at index
   * @param index timestamp index
   * @return a Bitmap of the requested frame
   */
  public final Bitmap getThumbnailAtIndex(final int index, int decoders) {
    // Bitmap and direct buffer are allocated before taking lock, at 4 bytes per ARGB_8888 pixel;
    // e.g. 1280x720 needs 3,686,400 bytes.
    Bitmap outputFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
    synchronized (lock) {
      if (nativeGenerator == 0) {
        // After release this returns a blank bitmap of the clamped size instead of failing.
        return outputFrame;
      }
      // decoders is passed as the native relocate argument; filling under lock stops release from
      // freeing the generator mid-call.
      getThumbnailAtIndexNative(nativeGenerator, index, buffer, decoders);
    }
    // Runs outside lock because it touches only local objects.
    outputFrame.copyPixelsFromBuffer(buffer);
    return outputFrame;
  }
  /**
   * Index is second divided by minInterval and truncated: with minInterval 0.5, 1.3 s gives 2.6
   * and so index 2.
   */
  public final Bitmap getThumbnail(double second) {
    // default decoders: 2
    return getThumbnailAtIndex((int) (second / minInterval), 2);
  }

  public final Bitmap getThumbnailAtTime(double time, int decoders) {
    return getThumbnailAtIndex((int) (time / minInterval), decoders);
  }

  /**
   * The handle is copied and the field zeroed before deletion, so a second call, or finalize
   * afterwards, skips the native delete.
   */
  public final void release() {
    synchronized (lock) {
      callbacks.clear();
      if (nativeGenerator != 0) {
        long generator = nativeGenerator;
        nativeGenerator = 0;
        deleteNativeGenerator(generator);
      }
      // The beautifier is released only if face beauty is still enabled at this moment.
      if (faceBeautifier != null && EditorSdk2Utils.isFaceBeautyEnabled()) {
        faceBeautifier.release();
      }
    }
  }

  /**
   * frameData must hold width*height ARGB_8888 pixels; copyPixelsFromBuffer throws when the buffer
   * is too small.
   */
  private void onNativeCallback(long callbackContext, byte[] frameData) {
    if (nativeGenerator != 0) {
      final FrameCallback frameCallback = callbacks.get(callbackContext);
      Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      frame.copyPixelsFromBuffer(ByteBuffer.wrap(frameData));
      handler.post(new Runnable() {
        @Override
        public final void run() {
        }
      });
      // Removing the entry makes each callback context one-shot.
      callbacks.remove(callbackContext);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Calls release only if it has not already run, so the generator is not deleted twice.
    if (nativeGenerator != 0) {
      release();
    }
  }
}
