/*
 * Sets up a hardware H.264 encoder that takes its frames through an input Surface rather than byte
 * buffers. The constructor fixes size and bitrate. configureEncoder checks that some encoder
 * advertises video/avc with a surface color format, then creates, configures and starts a codec,
 * and exposes its inputSurface for a renderer to draw into. signalEndOfStream ends input on that
 * surface, and releaseEncoder frees the surface before the base class releases the rest.
 */
package com.velbeno.gifshow.camera.recorder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.velbeno.gifshow.media.util.VPLog;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class AvcEncoder extends BaseEncoder {
  private final int width;
  private final int height;
  private final int bitrate;

  @Override
  public final boolean isEncoding() {
    return super.isEncoding();
  }

  public Surface inputSurface;

  // Color formats this encoder accepts from a codec.
  protected static int[] colorFormats = {
      MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
  };

  public AvcEncoder(RecordSession session, BaseEncoder.EncoderConfig config, float fileRecordSpeed, int outputWidth, int outputHeight, int bitRate) {
    super(session, config, fileRecordSpeed);
    width = outputWidth;
    height = outputHeight;

    // A non-positive bitrate is replaced by ten bits per pixel per second; for 1280x720 that is
    // 9,216,000, logged as 9.22 Mbps.
    if (bitRate <= 0) {
      bitRate = (int) (10.0F * width * height);
      VPLog.info("KSRecord", String.format("bitrate=%5.2f[Mbps]", bitRate / 1000f / 1000f));
    }

    bitrate = bitRate;
  }

  @Override
  protected final void configureEncoder() throws IOException {
    // Resets the per-session state shared with the base class, so a reconfigured encoder starts
    // with no muxer track and no end-of-stream mark.
    this.trackIndex = -1;
    this.endOfStream = false;
    this.muxerStarted = false;

    // The search only decides whether to go on: the codec itself is created later by MIME type,
    // not from the codecInfo found here.
    MediaCodecInfo codecInfo = null;
    for (int i = 0, len_i = MediaCodecList.getCodecCount(); i < len_i && codecInfo == null; i++) {
      MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
      if (!info.isEncoder()) {
        continue;
      }
      final String[] types = info.getSupportedTypes();
      for (int j = 0; j < types.length; j++) {
        if (types[j].equalsIgnoreCase("video/avc")) {
          final int format = selectColorFormat(info, "video/avc");
          if (format > 0) {
            codecInfo = info;
            break;
          }
        }
      }
    }

    // When no encoder qualifies, only an error is logged, and this call sets neither codec nor
    // inputSurface.
    if (codecInfo == null) {
      VPLog.error("KSRecord", "Unable to find an appropriate codec for video/avc");
    } else {
      MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
      // The frame rate is set to 20 fps, with a key frame every second.
      format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

      this.codec = MediaCodec.createEncoderByType("video/avc");

      codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

      // MediaCodec requires createInputSurface after configure and before start; drawing into this
      // surface is what feeds the encoder.
      this.inputSurface = this.codec.createInputSurface();

      this.codec.start();
    }
  }

  @Override
  protected final void releaseEncoder() {
    // Nulling the surface lets a repeated release skip it.
    if (inputSurface != null) {
      inputSurface.release();
      inputSurface = null;
    }
    super.releaseEncoder();
  }

  // Returns the first color format of the codec that is listed in colorFormats, or 0 if none is.
  private static int selectColorFormat(final MediaCodecInfo codecInfo, final String mimeType) {
    int result = 0;

    MediaCodecInfo.CodecCapabilities caps;
    try {
      // The finally resets the thread to NORM_PRIORITY, not to its earlier priority, even if the
      // capabilities query throws.
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
      caps = codecInfo.getCapabilitiesForType(mimeType);
    } finally {
      Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    }

    for (int i = 0; i < caps.colorFormats.length; i++) {
      int colorFormat = caps.colorFormats[i];

      int[] colorFormatArray = colorFormats;
      boolean isRecognizedFormat = false;
      int numArrayFormats = colorFormatArray != null ? colorFormatArray.length : 0;
      for (int j = 0; j < numArrayFormats; j++) {
        if (colorFormatArray[j] == colorFormat) {
          isRecognizedFormat = true;
          break;
        }
      }

      if (isRecognizedFormat) {
        result = colorFormat;
        break;
      }
    }

    if (result == 0) {
      VPLog.error("KSRecord", "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
    }
    return result;
  }

  @Override
  protected final void signalEndOfStream() {
    // With surface input the end is signalled on the codec instead of through a queued buffer; the
    // flag is set even when no codec exists.
    if (codec != null) {
      codec.signalEndOfInputStream();
    }
    endOfStream = true;
  }
}
