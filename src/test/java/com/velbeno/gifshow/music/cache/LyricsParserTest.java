package com.velbeno.gifshow.music.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velbeno.gifshow.music.Lyrics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lyrics of a music: an lrc text read into its tags and timed lines. */
@RunWith(RobolectricTestRunner.class)
public class LyricsParserTest {

  private static List<String> lines(Lyrics lyrics) {
    List<String> lines = new ArrayList<>();
    for (Lyrics.Line line : lyrics.mLines) {
      lines.add(line.mStart + (line.mSinger == null ? "" : " " + line.mSinger) + " " + line.mText);
    }
    return lines;
  }

  @Test
  public void lrcTextBecomesTimedLines() {
    Lyrics lyrics = LyricsParser.parse("\ufeff[ti:Song]\n[ar:Ann]\n[by:Bo]\n[offset:200]\n[total:180000]\n"
        + "[00:01.50]first line\n[01:23.456]B:second\nnot a tag\n[00:30.00]<100>a<300,50>b\n[00:40.00]");

    assertEquals("Song/Ann/Bo/200/180000", lyrics.mTitle + "/" + lyrics.mArtist + "/" + lyrics.mProducer
        + "/" + lyrics.mOffset + "/" + lyrics.mDuration);
    assertEquals("[1500 first line, 83456 B second, 30000 ab, 40000 ]", lines(lyrics).toString());
    // Each karaoke character starts after the one before; an open duration takes the next start.
    Lyrics.Line karaoke = lyrics.mLines.get(2);
    assertEquals(2, karaoke.mMeta.size());
    assertEquals("0:100+300 1:400+50", karaoke.mMeta.get(0).mPosition + ":" + karaoke.mMeta.get(0).mStart + "+"
        + karaoke.mMeta.get(0).mDuration + " " + karaoke.mMeta.get(1).mPosition + ":"
        + karaoke.mMeta.get(1).mStart + "+" + karaoke.mMeta.get(1).mDuration);
  }

  @Test
  public void emptyTextMalformedTagsAndCutKaraokeTags() {
    assertNull(LyricsParser.parse(""));
    assertNull(LyricsParser.parse(null));
    // An unclosed bracket, an unknown tag and a time without its fraction give no line; an
    // unclosed karaoke tag or one at the end drops the rest of the text.
    Lyrics lyrics = LyricsParser.parse("[00:01.00\n[xx:1]\n[00:02]two\n[00:03.00]ab<10\n[00:04.00]cd<20>");
    assertEquals("[3000 ab, 4000 cd]", lines(lyrics).toString());
  }
}
