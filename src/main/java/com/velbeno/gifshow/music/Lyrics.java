package com.velbeno.gifshow.music;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Timed lyrics as LyricsParser reads them from an lrc text: the tags of the header and the lines,
 * each with its start in milliseconds. Passed between screens as a serializable extra.
 */
public class Lyrics implements Serializable {
    private static final long serialVersionUID = 4011725398721452389L;

    public String mArtist;
    public String mTitle;
    public String mProducer;
    public int mDuration;
    public int mOffset;
    public List<Line> mLines = new ArrayList<>();

    public Lyrics() {
    }

    /**
     * Copies the tags and a new list of the same line objects, so a line of the copy is found in
     * the source list by indexOf.
     */
    public Lyrics(Lyrics lyrics) {
        this.mArtist = lyrics.mArtist;
        this.mTitle = lyrics.mTitle;
        this.mProducer = lyrics.mProducer;
        this.mDuration = lyrics.mDuration;
        this.mOffset = lyrics.mOffset;
        this.mLines = new ArrayList<>(lyrics.mLines);
    }

    /**
     * One lyric line: its start, its text, who sings it, and for a karaoke line one Meta per
     * character with that character's own timing.
     */
    public static class Line implements Serializable {
        private static final long serialVersionUID = -5937521438601825771L;

        public int mStart;
        public String mText = "";
        public Singer mSinger;
        public List<Meta> mMeta = new ArrayList<>();
    }

    /**
     * The timing of the character at mPosition of its line, in milliseconds.
     */
    public static class Meta implements Serializable {
        private static final long serialVersionUID = 2730448021735915076L;

        public final int mPosition;
        public int mStart;
        public int mDuration;

        public Meta(int position) {
            this.mPosition = position;
        }
    }

    /**
     * The singer mark that may follow a line's time tag, as in "[00:01.00]A:text".
     */
    public enum Singer {
        A, B, C;

        /**
         * Null for a mark that names no singer.
         */
        public static Singer parseSinger(String mark) {
            for (Singer singer : values()) {
                if (singer.name().equals(mark.toUpperCase(Locale.US))) {
                    return singer;
                }
            }
            return null;
        }
    }
}
