package com.velbeno.gifshow.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.velbeno.gifshow.media.builder.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes one audio file from recorded PCM, from pieces of other audio files, or from the mix of
 * two of them. The output is 16-bit PCM in a WAV container; its channel count and sample rate are
 * those of the first audio written, and later audio is converted to them. Sources are decoded with
 * MediaExtractor and MediaCodec, or read directly when they are WAV files.
 */
public final class AudioClipper {
    private static final int HEADER_SIZE = 44;
    /** Samples handed to the progress callback at a time while mixing. */
    private static final int CHUNK = 8192;

    public final File file;
    private RandomAccessFile output;
    private int channels;
    private int sampleRate;
    private long dataBytes;
    private ProgressCallback callback;

    public AudioClipper(File file) throws IOException {
        this.file = file;
        output = new RandomAccessFile(file, "rw");
        output.setLength(0);
        output.write(new byte[HEADER_SIZE]);
    }

    /**
     * Reports the progress of mix; a true return stops it.
     */
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * Appends recorded PCM: length bytes of data in the MediaUtility codes of the recorder, format
     * 0 for 8-bit and 1 for 16-bit samples, channel layout 3 for stereo and 4 for mono.
     */
    public synchronized boolean writeSample(byte[] data, int length, int format, int channelLayout, int sampleRate) {
        int count = format == 0 ? length : length / 2;
        short[] samples = new short[count];
        if (format == 0) {
            for (int i = 0; i < count; i++) {
                samples[i] = (short) (((data[i] & 0xff) - 128) << 8);
            }
        } else {
            ByteBuffer.wrap(data, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        }
        try {
            write(new Pcm(samples, channelLayout == 3 ? 2 : 1, sampleRate));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends the audio of file from startMs on, durationMs long; 0 takes it to its end.
     */
    public void appendFile(File file, boolean audio, boolean video, boolean repeat, long startMs, long durationMs) throws IOException {
        write(decode(file, startMs, durationMs > 0 ? startMs + durationMs : 0));
    }

    /**
     * Appends the audio of file between startMs and endMs; an end of 0 or less takes it to its end.
     */
    public void clip(File file, long startMs, long endMs) throws IOException {
        write(decode(file, startMs, endMs));
    }

    /**
     * Writes lengthMs of source from startMs on into output, stopping at the source duration when
     * that is known (above 0).
     */
    public static void clip(File source, int duration, File output, long startMs, long lengthMs) throws IOException {
        long end = startMs + lengthMs;
        if (duration > 0) {
            end = Math.min(end, duration);
        }
        AudioClipper clipper = new AudioClipper(output);
        try {
            clipper.clip(source, startMs, end);
            clipper.finish();
        } catch (IOException | RuntimeException e) {
            clipper.cancel();
            throw e;
        }
    }

    /**
     * Appends the sum of first at volume firstVolume and second at secondVolume. The result is as
     * long as first, or durationMs when that is above 0; the shorter input is padded with silence.
     */
    public void mix(File first, File second, float firstVolume, float secondVolume, long durationMs) throws IOException {
        long end = durationMs > 0 ? durationMs : 0;
        Pcm a = decode(first, 0, end);
        Pcm b = decode(second, 0, end).convert(a.channels, a.sampleRate);
        int length = durationMs > 0 ? (int) (durationMs * a.sampleRate / 1000 * a.channels) : a.samples.length;
        short[] mixed = new short[length];
        for (int i = 0; i < length; i++) {
            float sum = (i < a.samples.length ? a.samples[i] * firstVolume : 0)
                    + (i < b.samples.length ? b.samples[i] * secondVolume : 0);
            mixed[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            if (callback != null && i % CHUNK == 0 && callback.onProgress(i, length)) {
                return;
            }
        }
        write(new Pcm(mixed, a.channels, a.sampleRate));
        if (callback != null) {
            callback.onProgress(length, length);
        }
    }

    /**
     * Completes the WAV header and closes the file.
     */
    public synchronized void finish() throws IOException {
        if (output == null) {
            return;
        }
        try {
            int channels = this.channels > 0 ? this.channels : 1;
            int sampleRate = this.sampleRate > 0 ? this.sampleRate : 44100;
            ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + dataBytes)).put("WAVE".getBytes("US-ASCII"));
            header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
            header.put("data".getBytes("US-ASCII")).putInt((int) dataBytes);
            output.seek(0);
            output.write(header.array());
        } finally {
            output.close();
            output = null;
        }
    }

    /**
     * Closes and deletes the file.
     */
    public synchronized void cancel() {
        close();
        file.delete();
    }

    /**
     * Completes and closes the file if that was not done yet, dropping any error.
     */
    public synchronized void release() {
        try {
            finish();
        } catch (IOException e) {
            close();
        }
    }

    private void close() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }

    private synchronized void write(Pcm pcm) throws IOException {
        if (output == null) {
            throw new IOException("closed: " + file);
        }
        if (channels == 0) {
            channels = pcm.channels;
            sampleRate = pcm.sampleRate;
        }
        short[] samples = pcm.convert(channels, sampleRate).samples;
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        output.seek(HEADER_SIZE + dataBytes);
        output.write(bytes.array());
        dataBytes += bytes.capacity();
    }

    /** Interleaved 16-bit samples. */
    static final class Pcm {
        final short[] samples;
        final int channels;
        final int sampleRate;

        Pcm(short[] samples, int channels, int sampleRate) {
            this.samples = samples;
            this.channels = channels;
            this.sampleRate = sampleRate;
        }

        /** The same sound at another channel count and rate, by taking the nearest sample. */
        Pcm convert(int toChannels, int toRate) {
            if (toChannels == channels && toRate == sampleRate) {
                return this;
            }
            int frames = samples.length / channels;
            int toFrames = (int) ((long) frames * toRate / sampleRate);
            short[] converted = new short[toFrames * toChannels];
            for (int f = 0; f < toFrames; f++) {
                int from = (int) ((long) f * sampleRate / toRate);
                for (int c = 0; c < toChannels; c++) {
                    converted[f * toChannels + c] = samples[from * channels + Math.min(c, channels - 1)];
                }
            }
            return new Pcm(converted, toChannels, toRate);
        }

        /** The part between startMs and endMs; an end of 0 or less keeps all after the start. */
        Pcm range(long startMs, long endMs) {
            int frames = samples.length / channels;
            int from = (int) Math.min(frames, startMs * sampleRate / 1000);
            int to = endMs > 0 ? (int) Math.min(frames, endMs * sampleRate / 1000) : frames;
            short[] part = new short[Math.max(0, to - from) * channels];
            System.arraycopy(samples, from * channels, part, 0, part.length);
            return new Pcm(part, channels, sampleRate);
        }
    }

    static Pcm decode(File source, long startMs, long endMs) throws IOException {
        Pcm wav = readWav(source);
        return (wav != null ? wav : decodeWithCodec(source)).range(startMs, endMs);
    }

    /** The samples of a 16-bit PCM WAV file, or null when source is no such file. */
    private static Pcm readWav(File source) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            byte[] header = new byte[HEADER_SIZE];
            if (in.read(header) != HEADER_SIZE) {
                return null;
            }
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))
                    || h.getShort(20) != 1 || h.getShort(34) != 16) {
                return null;
            }
            int channels = h.getShort(22);
            int sampleRate = h.getInt(24);
            long size = Math.min(h.getInt(40) & 0xffffffffL, source.length() - HEADER_SIZE);
            byte[] data = new byte[(int) size];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            short[] samples = new short[read / 2];
            ByteBuffer.wrap(data, 0, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return new Pcm(samples, channels, sampleRate);
        } finally {
            in.close();
        }
    }

    /** Decodes the first audio track of source to 16-bit PCM. */
    private static Pcm decodeWithCodec(File source) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(source.getAbsolutePath());
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + source);
            }
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = decoder.getInputBuffers()[inIndex];
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = decoder.getOutputFormat();
                    channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else if (outIndex >= 0) {
                    ByteBuffer out = decoder.getOutputBuffers()[outIndex];
                    byte[] chunk = new byte[info.size];
                    out.position(info.offset);
                    out.get(chunk);
                    pcm.write(chunk);
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            byte[] bytes = pcm.toByteArray();
            short[] samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes, 0, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return new Pcm(samples, channels, sampleRate);
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
    }
}
