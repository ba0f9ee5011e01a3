/*
 * Keeps encoded samples in memory while also streaming each one to an AudioClipper that writes the
 * file. truncate drops trailing samples and discards the live writer, because the file already
 * holds the removed samples; finish then rebuilds the file from the samples still cached. Every
 * public method is synchronized on the instance.
 */
package com.velbeno.gifshow.media.builder;

import com.velbeno.gifshow.media.audio.AudioClipper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame cache, for scroll backward.
 */
public final class FrameCache {
    private final File file;
    private final List<Frame> frames;
    private AudioClipper writer;

    public FrameCache(File file) throws IOException {
        this.frames = new ArrayList<>();
        this.file = file;
        writer = new AudioClipper(file);
    }

    public synchronized boolean addFrame(byte[] encoded, int offset, int size, int presentation, int flags) {
        Frame frame = new Frame();
        // The whole array is cloned and offset and length stay relative to the copy, so the caller
        // may reuse its buffer after this returns.
        frame.data = encoded.clone();
        frame.offset = offset;
        frame.length = size;
        frame.presentationTime = presentation;
        frame.flags = flags;

        frames.add(frame);
        if (writer != null) {
            writer.writeSample(encoded, offset, size, presentation, flags);
        }
        return true;
    }

    public synchronized int getSize() {
        return frames.size();
    }

    public synchronized void truncate(int index) throws IOException {
        // An index outside 0 to size-1 changes nothing and keeps the live writer.
        if (index < frames.size() && index >= 0) {
            for (int i = frames.size() - 1; i >= index; i -= 1) {
                frames.remove(i);
            }
            if (writer != null) {
                writer.cancel();
                writer = null;
            }
        }
    }

    /**
     * With no live writer, after truncate or reset, the file is deleted and rewritten from the
     * cached frames; after reset that writes a file with no samples.
     */
    public synchronized void finish() throws IOException {
        if (writer == null) {
            // rewrite the file from the cached frames
            file.delete();
            writer = new AudioClipper(file);
            for (Frame frame : frames) {
                writer.writeSample(frame.data, frame.offset, frame.length, frame.presentationTime, frame.flags);
            }
        }
        writer.finish();
    }

    public synchronized void reset() {
        frames.clear();
        if (writer != null) {
            writer.cancel();
        }
        writer = null;
    }

    public static final class Frame {
        public byte[] data;
        public int offset;
        public int length;
        public int presentationTime;
        public int flags;
    }
}
