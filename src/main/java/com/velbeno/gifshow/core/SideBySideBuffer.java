/*
 * Combines frames from two DecoratorBuffers into one output, placing them side by side when the
 * output is wider than tall and stacked otherwise. Frames are composed on demand in readFrame and
 * appended to the superclass buffer when they are the next frame it lacks; later reads of that
 * index come from the superclass. Swap and per-half mirror flags change how frames are composed,
 * and each toggle or data change calls super.seekFrame(0). The public seekFrame and write methods
 * throw, so frames enter only through composition.
 */
package com.velbeno.gifshow.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velbeno.gifshow.media.buffer.JpegBuffer;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.utility.Dimension;

import java.io.IOException;

public final class SideBySideBuffer extends JpegBuffer {
    /**
     * The mirror flags apply to the upper or left and lower or right halves after any swap, not to
     * a particular source.
     */
    private boolean mirrorFirst, mirrorSecond;
    private boolean swapped;
    public DecoratorBuffer first, second;
    private Bitmap firstBitmap, secondBitmap;

    public SideBySideBuffer(final int width, final int height,
                            final DecoratorBuffer first, final DecoratorBuffer second) throws IOException {
        super(width, height);
        this.first = first;
        this.second = second;
        // Each scratch bitmap is sized from its decorator's getHeight() and getRotation() and
        // receives that source's frames in readFrame.
        firstBitmap = Bitmap.createBitmap(this.first.getHeight(), this.first.getRotation(), Bitmap.Config.ARGB_8888);
        secondBitmap = Bitmap.createBitmap(this.second.getHeight(), this.second.getRotation(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Composes every frame the superclass lacks before installing the callback. For example, with
     * 3 frames stored and 10 combined, frames 3 to 9 are read and progress runs from (0, 7) to (6,
     * 7). If the callback returns true, the loop stops early.
     */
    @Override public final synchronized VideoBuffer setCallback(final VideoBuffer.ProgressCallback callback) {
        if (super.getFrameCount() != getFrameCount()) {
            final Bitmap b = Bitmap.createBitmap(getHeight(), getRotation(), Bitmap.Config.ARGB_8888);
            final int frameCount = super.getFrameCount();
            final int totalFrameCount = getFrameCount();
            for (int i = frameCount; i < getFrameCount(); i++) {
                readFrame(i, b);
                if (callback != null && callback.onProgress(i - frameCount, totalFrameCount - frameCount)) {
                    break;
                }
            }
            b.recycle();
        }
        super.setCallback(callback);
        return this;
    }

    /**
     * Matches by identity; any other decorator gets null.
     */
    public final synchronized int[] getDataFor(final DecoratorBuffer db) {
        return db == first ? first.data : db == second ? second.data : null;
    }

    public final synchronized void setDataFor(final DecoratorBuffer db, final int[] b) {
        if (db == first) {
            first.setData(b);
            super.seekFrame(0);
        } else if (db == second) {
            second.setData(b);
            super.seekFrame(0);
        }
    }

    /**
     * Fills in all missing frames first, because setCallback(null) composes them without progress
     * reporting.
     */
    @Override public final synchronized int getNativeHandle() {
        setCallback(null);
        return super.getNativeHandle();
    }

    @Override public final boolean seekFrame(final int i) {
        throw new UnsupportedOperationException("trim");
    }

    @Override public final boolean writeVideo(final byte[] b, final int d, final int l, final int p,
                                             final int c, final int r, final boolean rev, final int fps) {
        throw new UnsupportedOperationException("addBuffer");
    }

    @Override public final boolean writeFrame(final Bitmap b) {
        throw new UnsupportedOperationException("addBitmap");
    }

    /**
     * Returns 0 once either source is released or closed; otherwise the shorter source decides,
     * e.g. 30 and 24 frames give 24.
     */
    @Override public final synchronized int getFrameCount() {
        return first == null || second == null ? 0 : Math.min(first.getFrameCount(), second.getFrameCount());
    }

    @Override public final synchronized boolean readFrame(final int i, final Bitmap b) {
        // Out-of-range indexes and a null target return false without drawing.
        if (b == null || i >= getFrameCount()) return false;

        if (i < super.getFrameCount()) {
            return super.readFrame(i, b);
        } else {
            final Canvas cv = new Canvas(b);
            first.readFrame(i, firstBitmap);
            second.readFrame(i, secondBitmap);
            final Bitmap a = swapped ? secondBitmap : firstBitmap;
            final Bitmap c = swapped ? firstBitmap : secondBitmap;

            // getHeight() and getRotation() are used here as the output width and height.
            final int width = getHeight();
            final int height = getRotation();

            Rect rd1, rd2, rs1, rs2;
            // For 640 by 360, the halves are (0,0,320,360) and (320,0,640,360); a square output
            // takes the stacked branch. Dimension.cropRect picks the source region for each half's
            // size.
            if (width > height) {
                rd1 = new Rect(0, 0, width / 2, height);
                rd2 = new Rect(width / 2, 0, width, height);
                rs1 = Dimension.cropRect(a.getWidth(), a.getHeight(), width / 2, height);
                rs2 = Dimension.cropRect(c.getWidth(), c.getHeight(), width / 2, height);
            } else {
                rd1 = new Rect(0, 0, width, height / 2);
                rd2 = new Rect(0, height / 2, width, height);
                rs1 = Dimension.cropRect(a.getWidth(), a.getHeight(), width, height / 2);
                rs2 = Dimension.cropRect(c.getWidth(), c.getHeight(), width, height / 2);
            }

            if (mirrorFirst) {
                cv.save();
                // Flips horizontally about the half's centre, so the image stays inside its half;
                // save and restore keep the flip off the other half.
                cv.scale(-1, 1, rd1.centerX(), 0);
                cv.drawBitmap(a, rs1, rd1, BitmapUtil.paint);
                cv.restore();
            } else {
                cv.drawBitmap(a, rs1, rd1, BitmapUtil.paint);
            }

            if (mirrorSecond) {
                cv.save();
                cv.scale(-1, 1, rd2.centerX(), 0);
                cv.drawBitmap(c, rs2, rd2, BitmapUtil.paint);
                cv.restore();
            } else {
                cv.drawBitmap(c, rs2, rd2, BitmapUtil.paint);
            }

            // Only the next missing index is stored, so frames composed out of order are drawn but
            // not kept.
            if (super.getFrameCount() == i) super.writeFrame(b);

            return true;
        }
    }

    /**
     * Releases each decorator and its source, then clears the fields so later calls see 0 frames.
     */
    @Override public final synchronized void release() {
        if (first != null) {
            first.release();
            first.source.release();
            first = null;
        }
        if (second != null) {
            second.release();
            second.source.release();
            second = null;
        }
        super.release();
    }

    /**
     * Recycles the scratch bitmaps and closes the decorators; readFrame must not compose after
     * this.
     */
    @Override public final synchronized void close() {
        if (firstBitmap != null) {
            firstBitmap.recycle();
            firstBitmap = null;
        }
        if (secondBitmap != null) {
            secondBitmap.recycle();
            secondBitmap = null;
        }

        if (first != null) {
            first.close();
            first = null;
        }
        if (second != null) {
            second.close();
            second = null;
        }
        super.close();
    }

    /**
     * The superclass seekFrame is used because this class's own seekFrame throws.
     */
    public final synchronized void toggleSwap() {
        swapped = !swapped;
        super.seekFrame(0);
    }

    public final synchronized boolean isSwapped() {
        return swapped;
    }

    public final synchronized void toggleMirrorSecond() {
        mirrorSecond = !mirrorSecond;
        super.seekFrame(0);
    }

    public final synchronized void toggleMirrorFirst() {
        mirrorFirst = !mirrorFirst;
        super.seekFrame(0);
    }
}
