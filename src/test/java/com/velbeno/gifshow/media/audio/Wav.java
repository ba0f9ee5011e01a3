package com.velbeno.gifshow.media.audio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Reads back the WAV files the recorder writes: format fields and the 16-bit samples. */
public final class Wav {
    public final int channels;
    public final int sampleRate;
    public final short[] samples;

    public Wav(File file) throws IOException {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.getInt(0) != 0x46464952 || bytes.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file: " + file);
        }
        channels = bytes.getShort(22);
        sampleRate = bytes.getInt(24);
        samples = new short[bytes.getInt(40) / 2];
        bytes.position(44);
        bytes.asShortBuffer().get(samples);
    }

    /** Little-endian 16-bit PCM bytes of the given samples, as the microphone delivers them. */
    public static byte[] pcm(short... samples) {
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        return bytes.array();
    }
}
