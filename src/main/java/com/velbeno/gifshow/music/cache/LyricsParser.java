/*
 * Turns LRC-style lyric text into a Lyrics object, one input line at a time. A leading bracket tag
 * either fills a header field or, when it is an mm:ss.ff timestamp, becomes a Line with a start in
 * milliseconds, an optional one-character singer code and text. parseText moves inline
 * <offset,duration> word tags into Meta entries, and parseTime turns each numeric piece into an
 * int, with 0 on failure.
 */
package com.velbeno.gifshow.music.cache;

import android.text.TextUtils;

import com.velbeno.gifshow.music.Lyrics;
import com.velbeno.utility.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

public final class LyricsParser {
    /**
     * Matches the whole tag only: two-digit minutes and seconds, then two or three fraction
     * digits, so "1:05.00" is ignored.
     */
    private static final Pattern timePattern = Pattern.compile("\\d{2}:\\d{2}\\.\\d{2,3}");

    /**
     * Returns null for null or empty input, otherwise a Lyrics that may have no lines. Only the
     * first bracketed tag on a line is read.
     */
    public static Lyrics parse(String lyricString) {
        Lyrics lyrics = null;
        if (!TextUtils.isEmpty(lyricString)) {
            lyrics = new Lyrics();
            BufferedReader bufferedReader = null;
            try {
                String substring;
                bufferedReader = new BufferedReader(new StringReader(lyricString));
                while (true) {
                    String rawLine = bufferedReader.readLine();
                    if (rawLine == null) {
                        break;
                    }
                    // Drops a byte order mark at the start of a line so the "[" check below still
                    // sees the tag.
                    if (rawLine.startsWith("\ufeff")) {
                        substring = rawLine.substring(1);
                    } else {
                        substring = rawLine;
                    }
                    String lineText = substring.replaceAll("\u0091", "'").replaceAll("\u0092", "'");
                    if (lineText.startsWith("[")) {
                        int tagEnd = lineText.indexOf(']');
                        if (tagEnd != -1) {
                            String tag = lineText.substring(1, tagEnd);
                            if (tag.startsWith("ar:")) {
                                lyrics.mArtist = tag.substring(3);
                            } else if (tag.startsWith("ti:")) {
                                lyrics.mTitle = tag.substring(3);
                            } else if (tag.startsWith("total:")) {
                                // A non-numeric total or offset becomes 0.
                                lyrics.mDuration = parseTime(tag.substring(6));
                            } else if (tag.startsWith("offset:")) {
                                lyrics.mOffset = parseTime(tag.substring(7));
                            } else if (tag.startsWith("by:")) {
                                lyrics.mProducer = tag.substring(3);
                            } else if (timePattern.matcher(tag).matches()) {
                                Lyrics.Line line = new Lyrics.Line();
                                int startMs = parseTime(tag.substring(0, 2)) * 60000;
                                int secondsMs = parseTime(tag.substring(3, 5)) * 1000;
                                substring = tag.substring(6);
                                // Two fraction digits are hundredths and three are milliseconds:
                                // "01:23.45" gives 60000 + 23000 + 45*10 = 83450, and "01:23.456"
                                // gives 83456.
                                startMs = (substring.length() == 2 ? 10 : 1) * parseTime(substring) + (startMs + secondsMs);
                                line.mStart = startMs;
                                if (lineText.length() > tagEnd + 1) {
                                    // A ':' two characters after the tag marks a singer code, so
                                    // "[00:01.00]A:hello" gives singer "A" and text "hello".
                                    // Without that colon, everything after the tag is text.
                                    if (lineText.length() <= tagEnd + 2 || !lineText.substring(tagEnd + 2, tagEnd + 3).equals(":")) {
                                        parseText(line, lineText.substring(tagEnd + 1));
                                    } else {
                                        line.mSinger = Lyrics.Singer.parseSinger(lineText.substring(tagEnd + 1, tagEnd + 2));
                                        if (lineText.length() > tagEnd + 3) {
                                            parseText(line, lineText.substring(tagEnd + 3));
                                        }
                                    }
                                }
                                // Timed lines are kept in input order, even without text.
                                lyrics.mLines.add(line);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(bufferedReader);
            }
        }
        return lyrics;
    }

    /**
     * Example: "<0,200>H<300>i" gives text "Hi", a Meta at index 0 starting at 0 for 200, and a
     * Meta at index 1 starting at 300. Each tag's first field is added to the previous Meta's
     * start, and a previous Meta whose duration is still 0 takes that field as its duration.
     */
    private static void parseText(Lyrics.Line line, String lyricText) {
        Lyrics.Meta previousMeta = null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lyricText.length(); i++) {
            String tagText;
            char c = lyricText.charAt(i);
            if (c != '<') {
                stringBuilder.append(c);
            } else {
                // 62 is '>'. An unclosed '<' stops parsing and drops the rest of the text.
                int tagEnd = lyricText.indexOf(62, i);
                if (tagEnd == -1) {
                    break;
                }
                Lyrics.Meta meta = new Lyrics.Meta(stringBuilder.length());
                tagText = lyricText.substring(i + 1, tagEnd);
                String[] fields = tagText.split(",");
                // split returns an empty array for a tag of just ",".
                if (fields.length > 0) {
                    int start = parseTime(fields[0]);
                    meta.mStart = start + (previousMeta == null ? 0 : previousMeta.mStart);
                    if (previousMeta != null && previousMeta.mDuration == 0) {
                        previousMeta.mDuration = start;
                    }
                }
                if (fields.length >= 2) {
                    meta.mDuration = parseTime(fields[1]);
                }
                // A tag with nothing after it is not added.
                if (tagEnd + 1 >= lyricText.length()) {
                    break;
                }
                line.mMeta.add(meta);
                // The character after a tag is always copied as text, even when it is '<'.
                stringBuilder.append(lyricText.charAt(tagEnd + 1));
                i = tagEnd + 1;
                previousMeta = meta;
            }
        }
        line.mText = stringBuilder.toString();
    }

    /**
     * Any string Integer.parseInt rejects, including empty or space-padded ones, gives 0 and
     * prints a stack trace.
     */
    private static int parseTime(String timeString) {
        try {
            return Integer.parseInt(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
