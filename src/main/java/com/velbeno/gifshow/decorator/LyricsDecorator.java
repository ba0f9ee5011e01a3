/*
 * Draws the lyric line that is current at each frame's time, centered near the bottom of the
 * frame, with the text scaled from screen size to the frame width. Each frame index maps to a
 * time, and the matching line is found once and cached for that index. The paint is resized on
 * every call because frames may differ in width.
 */
package com.velbeno.gifshow.decorator;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.music.Lyrics;
import com.velbeno.utility.DisplayUtils;

public final class LyricsDecorator extends Decorator {
  private final Lyrics lyrics;
  private final int timeOffset;
  private final int timeScale;

  private final SparseArray<String> textCache;
  private final Paint paint;

  private final int screenWidth;
  private final int screenHeight;
  private final int smallTextSize;
  private final float textSize;

  public LyricsDecorator(Lyrics lyrics, int timeScale, int timeOffset) {
    this.lyrics = lyrics;
    this.timeScale = timeScale;
    this.timeOffset = timeOffset;
    this.textCache = new SparseArray<>();

    Resources resources = MainApplication.getInstance().getResources();
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(resources.getColor(AppResources.ColorRes.text_default_color));
    screenWidth = resources.getDisplayMetrics().widthPixels;
    screenHeight = resources.getDisplayMetrics().heightPixels;
    textSize = resources.getDimensionPixelSize(AppResources.Dimen.text_size_15);
    smallTextSize = resources.getDimensionPixelSize(AppResources.Dimen.text_size_10);
    paint.setShadowLayer(4, 0, DisplayUtils.dpToPx(MainApplication.getInstance(), 0.5f),
      resources.getColor(AppResources.ColorRes.text_shadow_color));
  }

  @Override public final void apply(Bitmap input, int index, int total) {
    String text = textCache.get(index);
    if (text == null) {
      // With timeScale 100 and timeOffset 500, frame 3 maps to 800. Scanning back from the last
      // line picks the latest line that starts at or before 800, which relies on the lines being
      // sorted by start. A time before every line yields an empty string.
      int timePoint = timeScale * index + timeOffset;
      text = "";
      for (int i = lyrics.mLines.size() - 1; i >= 0; i--) {
        if (timePoint >= lyrics.mLines.get(i).mStart) {
          text = lyrics.mLines.get(i).mText;
          break;
        }
      }
      textCache.put(index, text);
    }
    // A 540-wide frame on a 1080-wide screen draws 45 px text at 22.5 px.
    paint.setTextSize(textSize * input.getWidth() / screenWidth);
    float offsetX = (input.getWidth() - paint.measureText(text)) / 2.0f;
    // The baseline sits above the bottom by the fraction of screen height that the two text sizes
    // fill: sizes 45 and 30 on a 1920-high screen put it at 960 * (1 - 75/1920) = 922.5 in a
    // 960-high frame.
    float offsetY = input.getHeight() * (1.0f - (textSize + smallTextSize) / screenHeight);

    Canvas c = new Canvas(input);
    c.drawText(text, offsetX, offsetY, paint);
  }

  @Override public final String getName() {
    return "lyrics_decorator";
  }
}
