/*
 * Supplies preview frames to a LinearBitmapContainer: every item is width×height, the count is
 * frameCount, and each bitmap is fetched from the EditPlugin at a time spread evenly over
 * duration.
 */
package com.velbeno.gifshow.widget.adv;

import android.graphics.Bitmap;

import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.Dismissible;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.widget.trimvideo.LinearBitmapContainer;

public final class PreviewBitmapContainer implements LinearBitmapContainer.BitmapAdapter {

    public OnReadyListener listener;

    public int width;

    public int height;

    public int frameCount;

    public double duration;

    @Override
    public final int getItemWidth() {
        return width;
    }

    @Override
    public final int getItemHeight() {
        return height;
    }

    @Override
    public final int getItemCount() {
        // frameCount is already an int, so the count is just frameCount.
        return (int) Math.ceil(frameCount);
    }

    public interface OnReadyListener {
        void onReady();
    }

    @Override
    public final Bitmap getBitmap(int frameIndex) {
        // Sample the middle of each frame slot.
        double time = (frameIndex + 0.5f) * duration / getItemCount();
        // With duration 10 and 5 items the times are 1, 3, 5, 7 and 9. With no listener no
        // callback is passed; the callback reads listener when dismissed, so clearing it first
        // skips onReady.
        return PluginFactory.getPlugin(EditPlugin.class).getBitmap(time, width, height, listener == null ? null
                : new Dismissible() {
            @Override
            public final void dismiss() {
                if (listener != null) {
                    listener.onReady();
                }
            }
        });
    }
}
