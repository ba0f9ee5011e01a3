/*
 * Declares native bitmap effects: blur of one rectangle, of several regions or in its reverse
 * variant, a beauty filter, mosaic of a rectangle or of regions, and a color matrix. Each takes
 * the target Bitmap and returns nothing, and the static block initializes QY265 when the class
 * loads.
 */
package com.velbeno.gifshow.media.util;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.QY265;

public class QEffect {
   public static native void applyBlur(Bitmap bitmap, int x, int y, int width, int height, int radius, int passes);

   public static native void applyBlurAll(Bitmap bitmap, int[] regions, int radius, int passes);

   public static native void applyBlurReverse(Bitmap bitmap, int x, int y, int width, int height, int radius, int passes);

   public static native void applyBeauty(Bitmap bitmap);

   public static native void applyMosaic(Bitmap bitmap, int x, int y, int width, int height, int blockSize);

   public static native void applyMosaicAll(Bitmap bitmap, int[] regions, int blockSize);

   public static native void applyColorMatrix(Bitmap bitmap, float[] matrix);

   static {
      QY265.initialize();
   }
}
