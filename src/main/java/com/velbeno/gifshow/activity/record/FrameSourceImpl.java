/*
 * Adapts MediaDecoder to the FrameExtractor interface, feeding decoded video frames into
 * caller-supplied bitmaps. Every method synchronizes on the instance, so replacing or releasing
 * the decoder cannot interleave with a decode or seek. When no decoder is open, reads return false
 * or 0 and seeks do nothing.
 */
package com.velbeno.gifshow.activity.record;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.MediaDecoder;
import com.velbeno.plugin.magicemoji.morphing.FrameExtractor;

import java.io.File;
import java.io.IOException;

final class FrameSourceImpl implements FrameExtractor {
    private MediaDecoder decoder;

    @Override
    public final synchronized void setDataSource(File source) {
        try {
            // Closes the previous source first, so calling this again switches videos without
            // leaking a decoder.
            if (this.decoder != null) {
                this.decoder.close();
                this.decoder = null;
            }

            this.decoder = new MediaDecoder(source, 0, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final synchronized boolean fillBitmap(Bitmap bitmap) {
        return this.decoder != null ? this.decoder.decodeNextInto(bitmap) : false;
    }

    @Override
    public final synchronized void setTimestamp(long timestamp) {
        if (this.decoder != null) {
            this.decoder.seekTo(timestamp);
        }

    }

    @Override
    public final synchronized int getWidth() {
        return this.decoder != null ? this.decoder.getFrameWidth() : 0;
    }

    @Override
    public final synchronized int getHeight() {
        return this.decoder != null ? this.decoder.getFrameHeight() : 0;
    }

    @Override
    public final synchronized void release() {
        if (this.decoder != null) {
            this.decoder.close();
            this.decoder = null;
        }

    }
}
