package com.velbeno.gifshow.music.cache;

import android.text.TextUtils;

import com.velbeno.gifshow.music.Lyrics;
import com.velbeno.utility.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

public final class LyricsParser {
    private static final Pattern timePattern = Pattern.compile("\\d{2}:\\d{2}\\.\\d{2,3}");

    /**
     * Returns null for null or empty input. Otherwise it returns a Lyrics, even if no line parses.
     * Only the first bracketed tag on each line is read. Lines that don't start with '[' are
     * skipped.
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
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    if (readLine.startsWith("\ufeff")) {
                        substring = readLine.substring(1);
                    } else {
                        substring = readLine;
                    }
                    String replaceAll = substring.replaceAll("\u0091", "'").replaceAll("\u0092", "'");
                    if (replaceAll.startsWith("[")) {
                        int indexOf = replaceAll.indexOf(']');
                        if (indexOf != -1) {
                            String substring2 = replaceAll.substring(1, indexOf);
                            if (substring2.startsWith("ar:")) {
                                lyrics.mArtist = substring2.substring(3);
                            } else if (substring2.startsWith("ti:")) {
                                lyrics.mTitle = substring2.substring(3);
                            } else if (substring2.startsWith("total:")) {
                                lyrics.mDuration = parseTime(substring2.substring(6));
                            } else if (substring2.startsWith("offset:")) {
                                lyrics.mOffset = parseTime(substring2.substring(7));
                            } else if (substring2.startsWith("by:")) {
                                lyrics.mProducer = substring2.substring(3);
                            } else if (timePattern.matcher(substring2).matches()) {
                                Lyrics.Line line = new Lyrics.Line();
                                // A two-digit fraction is in hundredths: "01:23.45" gives 60000 +
                                // 23000 + 45*10 = 83450 ms. "01:23.456" gives 83456 ms.
                                int parseTime = parseTime(substring2.substring(0, 2)) * 60000;
                                int parseTime2 = parseTime(substring2.substring(3, 5)) * 1000;
                                substring = substring2.substring(6);
                                parseTime = (substring.length() == 2 ? 10 : 1) * parseTime(substring) + (parseTime + parseTime2);
                                line.mStart = parseTime;
                                if (replaceAll.length() > indexOf + 1) {
                                    // A single character followed by ':' right after the bracket
                                    // is read as a singer mark, for example "[00:01.00]A:text".
                                    // Everything else after the bracket is plain text.
                                    if (replaceAll.length() <= indexOf + 2 || !replaceAll.substring(indexOf + 2, indexOf + 3).equals(":")) {
                                        parseText(line, replaceAll.substring(indexOf + 1));
                                    } else {
                                        line.mSinger = Lyrics.Singer.parseSinger(replaceAll.substring(indexOf + 1, indexOf + 2));
                                        if (replaceAll.length() > indexOf + 3) {
                                            parseText(line, replaceAll.substring(indexOf + 3));
                                        }
                                    }
                                }
                                // A timed line is added even when it has no text.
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
     * Each "<start,duration>" tag marks the one character after it. Its start is added to the
     * previous tag's start. If the previous tag had no duration, it takes this tag's start value.
     * Example: "<100>a<300>b" gives a at 100 with duration 300, and b at 400. A '<' with no '>',
     * or a tag at the end of the text, stops parsing and drops the rest.
     */
    private static void parseText(Lyrics.Line line, String lyricText) {
        Lyrics.Meta meta = null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lyricText.length(); i++) {
            String substring;
            char charAt = lyricText.charAt(i);
            if (charAt != '<') {
                stringBuilder.append(charAt);
            } else {
                int indexOf = lyricText.indexOf(62, i);
                if (indexOf == -1) {
                    break;
                }
                Lyrics.Meta meta2 = new Lyrics.Meta(stringBuilder.length());
                substring = lyricText.substring(i + 1, indexOf);
                String[] split = substring.split(",");
                if (split.length > 0) {
                    int start = parseTime(split[0]);
                    meta2.mStart = start + (meta == null ? 0 : meta.mStart);
                    if (meta != null && meta.mDuration == 0) {
                        meta.mDuration = start;
                    }
                }
                if (split.length >= 2) {
                    meta2.mDuration = parseTime(split[1]);
                }
                if (indexOf + 1 >= lyricText.length()) {
                    break;
                }
                line.mMeta.add(meta2);
                stringBuilder.append(lyricText.charAt(indexOf + 1));
                i = indexOf + 1;
                meta = meta2;
            }
        }
        line.mText = stringBuilder.toString();
    }

    /**
     * Malformed numbers become 0, so a bad total, offset or timestamp part counts as zero.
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
