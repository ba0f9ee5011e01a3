// Stand-in for the native voice changer, under both of the names the app calls it by:
// init()/a(), setSampleRate()/a(int), setChannels()/b(int), setPitch()/c(int), d(int) the effect
// level, process()/a(byte[], int, int). It takes the settings and hands the PCM input back
// unchanged.
package com.example.temp.voicechange;

import java.util.Arrays;

public class VoiceChange {
    public void init() {
    }

    public void a() {
        init();
    }

    public void setSampleRate(int sampleRate) {
    }

    public void a(int sampleRate) {
        setSampleRate(sampleRate);
    }

    public void setChannels(int channels) {
    }

    public void b(int channels) {
        setChannels(channels);
    }

    public void setPitch(int pitchPercent) {
    }

    public void c(int pitchPercent) {
        setPitch(pitchPercent);
    }

    public void d(int level) {
    }

    public byte[] process(byte[] input, int length, int bytesPerSample) {
        return length == input.length ? input : Arrays.copyOf(input, length);
    }

    public byte[] a(byte[] input, int length, int bytesPerSample) {
        return process(input, length, bytesPerSample);
    }
}
