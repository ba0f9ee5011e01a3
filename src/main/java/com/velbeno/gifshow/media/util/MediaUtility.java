/*
 * Java entry point to native media routines: frame scaling and cropping, bitmap conversion, audio
 * clipping, video merging, and per-file queries for duration, delay, description and codec. The
 * static block initializes QY265 and then creates nativeLock, which some wrappers hold around
 * their native call, while getDescription and getVideoCodecId call straight through. Pure-Java
 * helpers translate between format constants and codec ids, and flip YUV frames vertically in
 * place.
 */
package com.velbeno.gifshow.media.util;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.gifshow.media.QY265;

import java.io.File;
import java.io.IOException;

public final class MediaUtility {
   /**
    * Monitor held by getNumberBytes, getAudioDuration, getVideoDuration and getDelay, so those
    * native calls never run at the same time as each other.
    */
   public static final Object nativeLock;

   public static native int scaleYUV(byte[] src, int srcWidth, int srcHeight, int cropWidth, int cropHeight, byte[] dst, int dstWidth, int dstHeight, int rotation, boolean mirror);

   public static native int centerCropData(int format, byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight);

   public static native int centerCropRGBData(byte[] src, int srcWidth, int srcHeight, int pixelStride, byte[] dst, int dstWidth, int dstHeight);

   public static native int centerCropYUVData(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight);

   public static native int cropRGBData(byte[] src, int srcWidth, int srcHeight, int pixelStride, byte[] dst, int dstWidth, int dstHeight);

   public static native int cropYUVData(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight);

   public static native int clipAudio(String inputPath, String outputPath, long startTime, long endTime);

   public static native int mergeVideos(String[] inputPaths, String outputPath);

   private static native int nativeGetNumberBytes(int format, int width, int height);

   public static native boolean convertToBitmap(byte[] data, int format, int width, int height, int rotation, int stride, boolean mirror, Bitmap bitmap);

   private static native int nativeGetAudioDuration(String path);

   private static native int nativeGetVideoDuration(String path);

   private static native int nativeGetDelay(String path);

   private static native String nativeGetDescription(String path);

   private static native int nativeGetVideoCodecId(String path);

   public static int getNumberBytes(int width, int height) {
      synchronized(nativeLock) {
         // The format argument is fixed at 26, and the height parameter is reused to carry the
         // result out of the lock.
         height = nativeGetNumberBytes(26, width, height);
      }

      return height;
   }

   public static int getAudioDuration(String path) {
      synchronized(nativeLock) {
         int duration = nativeGetAudioDuration(path);
         return duration;
      }
   }

   public static int getVideoDuration(String path) {
      synchronized(nativeLock) {
         int duration = nativeGetVideoDuration(path);
         return duration;
      }
   }

   /**
    * Opens the file with MediaDecoder and returns the larger frame side, so a 1280 by 720 video
    * gives 1280. An IOException gives 0, and the decoder is closed either way.
    */
   public static int getMaxDimension(String path) {
      int maxDimension = 0;
      MediaDecoder decoder = null;
      try {
         decoder = new MediaDecoder(new File(path), 0, 0);
         maxDimension = Math.max(decoder.getFrameWidth(), decoder.getFrameHeight());
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(decoder != null) {
            decoder.close();
         }
      }

      return maxDimension;
   }

   public static int getDelay(String path) {
      synchronized(nativeLock) {
         int delay = nativeGetDelay(path);
         return delay;
      }
   }

   public static String getDescription(String path) {
      return nativeGetDescription(path);
   }

   public static int getVideoCodecId(String path) {
      return nativeGetVideoCodecId(path);
   }

   /**
    * Each of the five cases maps back through toPixelFormat, so format 17 gives 26 and 26 gives
    * 17; any other value yields -1.
    */
   public static int toCodecId(int format) {
      int result = -1;
      switch(format) {
      case 1:
         result = 28;
         break;
      case 3:
         result = 2;
         break;
      case 4:
         result = 44;
         break;
      case 17:
         result = 26;
         break;
      case 842094169:
         result = 0;
      }

      return result;
   }

   public static int toPixelFormat(int codecId) {
      int result = -1;
      switch(codecId) {
      case 0:
         result = 842094169;
         break;
      case 2:
         result = 3;
         break;
      case 26:
         result = 17;
         break;
      case 28:
         result = 1;
         break;
      case 44:
         result = 4;
      }

      return result;
   }

   /**
    * Only encodings 2 and 3 are mapped; anything else gives -1.
    */
   public static int toAudioFormat(int encoding) {
      int result = -1;
      switch(encoding) {
      case 2:
         result = 1;
         break;
      case 3:
         result = 0;
      }

      return result;
   }

   /**
    * Only configurations 12 and 16 are mapped; anything else gives -1.
    */
   public static int toChannelLayout(int channelConfig) {
      int result = -1;
      switch(channelConfig) {
      case 12:
         result = 3;
         break;
      case 16:
         result = 4;
      }

      return result;
   }

   /**
    * Swaps row i with its mirror row through a one-row buffer. With 5 rows it swaps 0 with 4 and 1
    * with 3, and leaves row 2 in place.
    */
   private static void flipPlane(byte[] data, int offset, int rowSize, int rowCount) {
      byte[] row = new byte[rowSize];

      for(int i = 0; i < rowCount / 2; ++i) {
         System.arraycopy(data, i * rowSize + offset, row, 0, rowSize);
         System.arraycopy(data, (rowCount - 1 - i) * rowSize + offset, data, i * rowSize + offset, rowSize);
         System.arraycopy(row, 0, data, (rowCount - 1 - i) * rowSize + offset, rowSize);
      }

   }

   /**
    * Chroma data starts after the width*height luma plane. Format 17 has one chroma plane of
    * height/2 full-width rows. Format 842094169 has two planes of width/2 by height/2, so in a 4
    * by 4 frame they start at 16 and 20. Any other format throws before a byte changes.
    */
   public static void flipYuv(int format, byte[] data, int width, int height) {
      if(17 == format) {
         flipPlane(data, width * height, width, height / 2);
      } else {
         if(842094169 != format) {
            throw new UnsupportedOperationException();
         }

         flipPlane(data, width * height, width / 2, height / 2);
         flipPlane(data, width * height + width / 2 * (height / 2), width / 2, height / 2);
      }

      flipPlane(data, 0, width, height);
   }

   static {
      // Runs before nativeLock is created, so QY265 is set up whenever the class is first
      // initialized.
      QY265.initialize();
      nativeLock = new Object();
   }
}
