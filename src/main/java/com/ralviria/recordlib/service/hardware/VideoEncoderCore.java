/*
 * Builds and starts an H.264 MediaCodec encoder whose input is a Surface rather than byte buffers,
 * so frames are drawn into getInputSurface. The bitrate mode is CBR unless screen streaming on
 * Lollipop or later finds VBR supported. getBitrateModeName reports the chosen mode, and
 * setBitrate retunes the encoder while it runs.
 */
package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.EncoderCapabilities;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;

import java.io.IOException;

import util.log.Logger;

@TargetApi(18)
public class VideoEncoderCore extends MediaEncoder {

  private int bitrateMode = EncoderCapabilities.BITRATE_MODE_CBR;
  private Surface inputSurface;

  public VideoEncoderCore(int width, int height,
                          int bitrate, KSYStreamerConfig config, Muxer muxer) throws IOException {
    super();
    Logger.d("===========> new VideoEncoderCore ,width :%d', height:%d", width, height);
    this.muxer = muxer;
    bufferInfo = new MediaCodec.BufferInfo();
    MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
    format.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
    format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getFrameRate());
    // Divides by 1000 rounding half up: 2500 gives 3, 1499 gives 1, and values under 500 give 0.
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (config.getIFrameInterval() + 500) / 1000);

    encoder = MediaCodec.createEncoderByType("video/avc");

    // Overrides the CBR setting above only when the codec reports VBR support; bitrateMode records
    // the mode actually requested.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && config.isStreamingScreen()) {
      // Check if VBR mode is supported
      EncoderCapabilities encCaps = encoder
              .getCodecInfo()
              .getCapabilitiesForType("video/avc")
              .getEncoderCapabilities();
      if (encCaps != null &&
              encCaps.isBitrateModeSupported(EncoderCapabilities.BITRATE_MODE_VBR)) {
        //  put VBR flag
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, EncoderCapabilities.BITRATE_MODE_VBR);
        bitrateMode = EncoderCapabilities.BITRATE_MODE_VBR;
      }
    }

    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

    try {
      // On failure the encoder is released and construction fails.
      inputSurface = encoder.createInputSurface();
    } catch (Exception e) {
      // Failure to create the input surface ends construction
      encoder.release();
      throw new IOException("Unable to create encoder input surface", e);
    }

    // MediaCodec needs the input surface to be created after configure and before start, which is
    // why this order is used.
    encoder.start();

    trackIndex = -1;
  }

  public Surface getInputSurface() {
    return inputSurface;
  }

  @Override
  protected boolean isSurfaceInput() {
    return true;
  }

  /**
   * Changes the bitrate of the running encoder, in bits per second.
   */
  public void setBitrate(int bitrate) {
    // The new rate applies to the running encoder without reconfiguring it.
    Bundle params = new Bundle();
    params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
    encoder.setParameters(params);
  }

  public String getBitrateModeName() {
    return bitrateMode == EncoderCapabilities.BITRATE_MODE_VBR ?
            "vbr" :
            "cbr";
  }
}
