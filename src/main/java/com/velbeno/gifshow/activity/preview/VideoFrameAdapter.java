package com.velbeno.gifshow.activity.preview;

import android.graphics.Bitmap;

import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;

/**
 * A strip of a buffer's frames: item i shows frame displayIndexes[i], frame 0 to n-1 at first.
 * When limitBuffer is set, subclasses keep the strip no longer than its frame count.
 */
public abstract class VideoFrameAdapter extends BaseRecyclerAdapter<Integer> {
    protected final VideoBuffer frameBuffer;
    protected VideoBuffer limitBuffer;
    protected int[] displayIndexes;

    public VideoFrameAdapter(VideoBuffer buffer) {
        this.frameBuffer = buffer;
        displayIndexes = new int[buffer.getFrameCount()];
        for (int i = 0; i < displayIndexes.length; i++) {
            displayIndexes[i] = i;
        }
    }

    @Override
    public int getItemCount() {
        return displayIndexes.length;
    }

    @Override
    public Integer getItem(int position) {
        return displayIndexes[position];
    }

    public final int getFrameCount() {
        return frameBuffer.getFrameCount();
    }

    public final void refreshFrame(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * The frame at index, read into reuseBitmap when it is mutable and of the frame's size, else
     * into a new bitmap.
     */
    protected Bitmap getFrameBitmap(int index, Bitmap reuseBitmap) {
        // The buffers keep the frame width in getHeight() and the frame height in getRotation().
        int width = frameBuffer.getHeight();
        int height = frameBuffer.getRotation();
        Bitmap bitmap = reuseBitmap;
        if (bitmap == null || !bitmap.isMutable() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        frameBuffer.readFrame(index, bitmap);
        return bitmap;
    }
}
