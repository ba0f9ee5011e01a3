/*
 * Shows a bitmap with a blurred copy stacked over it, and a caller fades that copy in through
 * setAlphaFraction. The constructor builds three full-size layers with ids 0, 1 and 2: the source
 * bitmap, a placeholder that also shows the source, and a transparent color layer. It then runs a
 * task that shrinks the source and blurs the small copy. When that result arrives, the placeholder
 * is swapped for it, both upper layers are hidden and loadListener is told.
 */
package com.velbeno.gifshow.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.velbeno.gifshow.media.util.QEffect;
import com.velbeno.utility.AsyncTask;

public final class BlurredBitmapDrawable extends LayerDrawable {

    public final Bitmap sourceBitmap;
    /**
     * Null until the blurred layer is installed, and never set if the source was recycled first.
     */
    public Bitmap blurredBitmap;
    /**
     * 模糊半径
     */
    private final int blurRadius;
    /**
     * 预缩放的比例
     */
    private final float scaleFactor;
    /**
     * 资源引用
     */
    private final Resources resources;
    /**
     * Called once the blurred layer is in place, so it must be assigned before then to be called.
     */
    public BlurLoadListener loadListener;

    public BlurredBitmapDrawable(Resources resources, Bitmap sourceBitmap) {
        // 原图，模糊后背景，透明背景
        super(new Drawable[] { new BitmapDrawable(resources, sourceBitmap), new BitmapDrawable(resources, sourceBitmap),
            resources.getDrawable(android.R.color.transparent) });
        this.sourceBitmap = sourceBitmap;
        this.blurRadius = 2;
        this.scaleFactor = 0.125f;
        this.resources = resources;

        setLayerInset(0, 0, 0, 0, 0);
        setLayerInset(1, 0, 0, 0, 0);
        setLayerInset(2, 0, 0, 0, 0);
        setId(0, 0);
        setId(1, 1);
        setId(2, 2);
        final Drawable transparentLayer = findDrawableByLayerId(2);
        // Hidden at first, so only the source shows.
        transparentLayer.setAlpha(0);

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(final Void... arg) {
                // Shrinking by scaleFactor 0.125 makes the blur cheap: a 1000x800 source becomes
                // 125x100, and Math.max keeps each side at least 1, so a 5x5 source becomes 1x1.
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {// 先进行pre scale
                    Bitmap preScaledBitmap = Bitmap
                        .createScaledBitmap(sourceBitmap, Math.max(1, (int) (sourceBitmap.getWidth() * scaleFactor)),
                            Math.max(1, (int) (sourceBitmap.getHeight() * scaleFactor)), false);

                    // If scaling gives no bitmap, the source itself is returned unblurred, which
                    // is why onPostExecute compares the two before recycling.
                    if (preScaledBitmap == null) {
                        preScaledBitmap = sourceBitmap;
                    } else {
                        QEffect.applyBlur(preScaledBitmap, 0, 0, preScaledBitmap.getWidth(),
                            preScaledBitmap.getHeight(), 0, blurRadius);
                    }
                    return preScaledBitmap;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                if (bitmap != null) {
                    // If the source was recycled meanwhile, the result is dropped and recycled,
                    // unless it is the source object itself.
                    if (sourceBitmap.isRecycled()) {
                        if (sourceBitmap != bitmap) {
                            bitmap.recycle();
                        }
                    } else {
                        blurredBitmap = bitmap;
                        setDrawableByLayerId(1, new BitmapDrawable(BlurredBitmapDrawable.this.resources, bitmap));
                        // The new blurred layer starts fully hidden until a caller raises the
                        // fraction.
                        BlurredBitmapDrawable.this.setAlphaFraction(0f);
                        if (loadListener != null) {
                            loadListener.onLoaded();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * 透明度调整；会影响透明层的透明度。
     */
    public final void setAlphaFraction(final float alphaFraction) {
        final Drawable blurredLayer = findDrawableByLayerId(1);
        // Fraction 1 gives the blurred layer alpha 255 and the transparent layer (int)(255 * 0.35)
        // = 89, while fraction 0 hides both so only the source shows.
        blurredLayer.setAlpha((int) (alphaFraction * 255));
        final Drawable transparentLayer = findDrawableByLayerId(2);
        transparentLayer.setAlpha((int) (alphaFraction * 255 * 0.35f));
    }

    public interface BlurLoadListener {
        void onLoaded();
    }
}
