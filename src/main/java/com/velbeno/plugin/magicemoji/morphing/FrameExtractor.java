/*
 * Declares a source of video frames that copies pixels into a bitmap the caller supplies, plus one
 * implementation built on MediaMetadataRetriever. Callers set the data source first, which also
 * records the frame width and height, then set a timestamp in microseconds before each fillBitmap
 * call, and finally release the retriever.
 */
package com.velbeno.plugin.magicemoji.morphing;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;


public interface FrameExtractor {
    boolean fillBitmap(Bitmap bitmap);
    void setDataSource(File file);
    void setTimestamp(long time_us);
    int getWidth();
    int getHeight();
    void release();

    final class RetrieverFrameExtractor implements FrameExtractor {
        MediaMetadataRetriever retriever;
        private long timestamp;
        private int width;
        private int height;
        private int duration;

        public RetrieverFrameExtractor() {
            retriever = new MediaMetadataRetriever();
        }

        @Override
        public final void setDataSource(File media) {
            // Decodes one frame only to learn the video's width and height, then recycles it. The
            // duration key holds milliseconds as text, and parseInt throws if it is absent or not
            // a number.
            retriever.setDataSource(media.getAbsolutePath());
            Bitmap sampleFrame = retriever.getFrameAtTime();
            width = sampleFrame.getWidth();
            height = sampleFrame.getHeight();
            sampleFrame.recycle();

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(time);
        }

        @Override
        public final boolean fillBitmap(Bitmap bitmap) {
            // OPTION_CLOSEST returns the frame nearest the stored timestamp rather than only a
            // sync frame, so output tracks setTimestamp exactly.
            Bitmap frameBitmap = retriever
                    .getFrameAtTime(timestamp, MediaMetadataRetriever.OPTION_CLOSEST); //get a frame bitmap from the video

            Bitmap bmp = frameBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // The buffer is sized from the target bitmap, so the target should be ARGB_8888 with
            // the frame's size: 640x480 gives 2560 row bytes, 1,228,800 bytes in all.
            ByteBuffer buf = ByteBuffer.allocateDirect(bitmap.getRowBytes() * bitmap.getHeight());
            bmp.copyPixelsToBuffer(buf);
            ((Buffer) buf).position(0);
            bitmap.copyPixelsFromBuffer(buf);

            bmp.recycle();

            return true;
        }

        @Override
        public final void setTimestamp(long time_us) {
            timestamp = time_us;
        }

        @Override
        public final int getWidth() {
            return width;
        }

        @Override
        public final int getHeight() {
            return height;
        }

        @Override
        public final void release() {
            try {
                retriever.release();
            } catch (IOException e) {
                // Rethrown unchecked because the interface's release declares no exceptions.
                throw new IllegalStateException(e);
            }
        }
    }
}
