/*
 * Describes an audio source that reports a segment count and an info record pairing a source path
 * with an array of segments, each holding long offset, length and seek values.
 */
package com.velbeno.gifshow.magicemoji;

import java.util.Arrays;

public interface AudioSource {
    AudioInfo getAudioInfo();

    int getSegmentCount();

    final class AudioInfo {
        public String srcPath;
        public AudioSegment[] segments;

        public AudioInfo(String srcPath, AudioSegment[] segments) {
            this.srcPath = srcPath;
            this.segments = segments;
        }

        @Override
        public final String toString() {
            return "AudioInfo{srcPath='" + this.srcPath + '\'' + ", segments=" + Arrays.toString(this.segments) + '}';
        }
    }

    final class AudioSegment {
        public long length;
        public long offset;
        public long seek;

        /**
         * The argument order is offset then length, and seek always starts at 0.
         */
        public AudioSegment(long offset, long length) {
            this.offset = offset;
            this.seek = 0;
            this.length = length;
        }

        @Override
        public final String toString() {
            return "AudioSegment{offset=" + this.offset + ", seek=" + this.seek + ", length=" + this.length + '}';
        }
    }
}
