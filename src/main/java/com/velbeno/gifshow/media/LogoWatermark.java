/*
 * Stamps a bitmap with an icon in its top-left corner and, when a user name is given, an "@name"
 * label to the icon's right. addWatermark sizes the icon box from the source dimensions and fits
 * the icon inside it. It then asks renderWatermarkText for a separate text bitmap as tall as the
 * icon and draws that bitmap beside it. The text is painted twice, first as a translucent dark
 * outline and then as white fill, with emoji matches drawn as drawables by drawTextWithEmoji.
 * Sizes given in dp are scaled by the ratio of screen width to source width, so the mark keeps its
 * on-screen proportions at any output resolution.
 */
package com.velbeno.gifshow.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.utility.Log;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogoWatermark {
  /**
   * 在图片左上角绘制水印图标，并在其右侧绘制用户名
   */
  public static Bitmap addWatermark(Bitmap src, String userName) {
    Bitmap result = null;
    Bitmap watermark = null;
    try {
      if (src != null) {
        // A mutable source is drawn on in place and returned; an immutable one is first copied to
        // a mutable ARGB_8888 bitmap, because a Canvas cannot draw into an immutable bitmap.
        result = src;
        watermark = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.share_icon_intagram_watermark);
        if (!src.isMutable()) {
          result = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(result);
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // The icon box is a fifth of each side, kept at least 1 so the aspect ratio below never
        // divides by zero; for example, a 1080x1920 source gives a 216x384 box.
        int markTotalWidth = Math.max(srcWidth / 5, 1);
        int markTotalHeight = Math.max(srcHeight / 5, 1);

        // Pads by 10dp measured in source pixels; for example, with 10dp = 30px on a 1080px-wide
        // screen, a 540px-wide source gets 30 * 540 / 1080 = 15px.
        int padding = (int) (srcWidth * DisplayUtils.dpToPx(MainApplication.getInstance(), 10.0f) * 1.0f / DisplayUtils.getScreenWidth(MainApplication.getInstance()));

        int watermarkRectLeft = 0 + padding;
        int watermarkRectTop = 0 + padding;

        Rect watermarkRect = null;
        // Float ratios; the icon is fitted inside the box keeping its own aspect.
        if ((markTotalWidth * 1.0f / markTotalHeight) > watermark.getWidth() * 1.0f / watermark.getHeight()) {
          int newWidth = markTotalHeight * watermark.getWidth() / watermark.getHeight();
          watermarkRect = new Rect(watermarkRectLeft, watermarkRectTop, watermarkRectLeft + newWidth, watermarkRectTop + markTotalHeight);
        } else {
          // The box is narrower than the icon's aspect, so width is the limit; for example, a
          // 216x384 box and a 100x50 icon give height 216 * 50 / 100 = 108.
          int newHeight = markTotalWidth * watermark.getHeight() / watermark.getWidth();
          watermarkRect = new Rect(watermarkRectLeft, watermarkRectTop, watermarkRectLeft + markTotalWidth, watermarkRectTop + newHeight);
        }
        canvas.drawBitmap(watermark, null, watermarkRect, null);
        if (!TextUtils.isEmpty(userName)) {
          // Divide a dp size in pixels by this ratio to get source pixels; for example, a 1080px
          // screen and a 540px source give 2.
          float compressScale = DisplayUtils.getScreenWidth(MainApplication.getInstance()) * 1.0f / src.getWidth();
          int outputWidth = src.getWidth(), outputHeight = src.getHeight();
          Bitmap nameBmp = renderWatermarkText(watermarkRect, outputWidth, userName, compressScale);
          if (nameBmp != null) {
            Rect rect = new Rect();
            int nameOffset = (int) (DisplayUtils.dpToPx(MainApplication.getInstance(), 5.0f) / compressScale);
            // The name keeps its own width and takes the icon's top and bottom, so it is not
            // stretched vertically: its bitmap was created exactly that tall.
            rect.set(watermarkRect.right + nameOffset, watermarkRect.top, watermarkRect.right + nameBmp.getWidth() + nameOffset, watermarkRect.bottom);
            canvas.drawBitmap(nameBmp, null, rect, null);
          }
        }
      }
    } catch (Exception e) {
      result = null;
      e.printStackTrace();
    } finally {
      if (watermark != null) {
        // The icon is decoded fresh on every call and never returned, so it is recycled even when
        // drawing failed.
        watermark.recycle();
      }    }
    return result;
  }

  /**
   * Returns a bitmap of the "@"-prefixed name that is as tall as the watermark rect and fits
   * between the icon and the source's right edge, or null if anything throws.
   */
  private static Bitmap renderWatermarkText(Rect watermarkRect, int srcWidth, String userName, float compressScale) {
    Bitmap name = null;
    try {
      TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
      int height = watermarkRect.bottom - watermarkRect.top;
      textPaint.setTextAlign(Paint.Align.LEFT);
      textPaint.setColor(Color.WHITE);
      textPaint.setStyle(Paint.Style.FILL);

      float offset = DisplayUtils.dpToPx(MainApplication.getInstance(), 0.5f);
      textPaint.setShadowLayer(offset * 1.0f / compressScale, 0, 0, Color.parseColor("#64000000"));
      // The text starts at 70% of the icon height and shrinks until its ascent-to-descent span is
      // at most 80% of it.
      fitTextSize(textPaint, height * 0.7f, height * 0.8f);

      String userNameStr = "@" + userName;
      float textOffset = DisplayUtils.dpToPx(MainApplication.getInstance(), 5.0f);
      // Space left from the icon's right edge to the source's right edge, minus the same 5dp gap
      // that addWatermark places before the name.
      int desiredWidth = (int) (srcWidth - watermarkRect.right - ((1f * textOffset) / compressScale));
      int textWidth = measureTextWidth(userNameStr, textPaint);
      String ellipsis = "...";
      float ellipsisSize = textPaint.measureText(ellipsis);
      boolean exceedWidth = false;
      // Drops the last character until the text fits, counting the ellipsis width once trimming
      // has begun; if even an empty string does not fit, substring throws, and the catch returns
      // null so no name is drawn.
      while ((exceedWidth ? (1f * textWidth + ellipsisSize) : textWidth) > desiredWidth) {
        userNameStr = userNameStr.substring(0, userNameStr.length() - 1);
        textWidth = measureTextWidth(userNameStr, textPaint);
        exceedWidth = true;
      }
      if (exceedWidth) {
        userNameStr += ellipsis;
      }

      // Width is the measured text plus the ellipsis when trimmed; emoji are measured with the
      // same placeholder used in measureTextWidth.
      name = Bitmap.createBitmap(exceedWidth ? (int) (textWidth + ellipsisSize) : textWidth, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(name);

      Pattern pattern = EmojiHelper.emojiPattern;
      Matcher matcher = pattern.matcher(userNameStr);
      List<Drawable> emojis = new ArrayList<>();
      List<Integer[]> range = new ArrayList<>();
      try {
        // Collects each emoji's drawable and its [start, end) character range, in order; a failure
        // partway keeps the matches already collected.
        while (matcher.find()) {
          String emojiCode = matcher.group(); // 匹配到的emoji编码
          MainApplication.getInstance().getResources();
          Drawable drawable = EmojiHelper.getSoftBankDrawable(emojiCode);
          range.add(new Integer[]{
                  matcher.start(), matcher.end()
          });
          emojis.add(drawable);
        }
      } catch (Exception e) {
        // ignoring emoji exception
      }

      // Taken after sizing, so the baseline at height minus metrics.bottom keeps descenders inside
      // the bitmap.
      Paint.FontMetrics metrics = textPaint.getFontMetrics();

      // First pass: a translucent dark fill-and-stroke, about 0.5dp wide, plus the shadow set
      // earlier draws an outline under the white text.
      textPaint.setColor(Color.parseColor("#33000000"));
      textPaint.setStrokeJoin(Paint.Join.ROUND);
      textPaint.setStrokeMiter(10);
      textPaint.setStrokeWidth(DisplayUtils.dpToPx(MainApplication.getInstance(), 0.5f) / compressScale);
      textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      if (!emojis.isEmpty()) {
        drawTextWithEmoji(textPaint, userNameStr, height - metrics.bottom, emojis, range, canvas);
      } else {
        canvas.drawText(userNameStr, 0, height - metrics.bottom, textPaint);
      }

      // Second pass: with no shadow and no stroke, the white fill is painted on top of the
      // outline.
      textPaint.setShadowLayer(0, 0, 0, 0);
      textPaint.setColor(Color.WHITE);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setStrokeWidth(0);
      textPaint.setFakeBoldText(false);

      if (!emojis.isEmpty()) {
        drawTextWithEmoji(textPaint, userNameStr, height - metrics.bottom, emojis, range, canvas);
      } else {
        canvas.drawText(userNameStr, 0, height - metrics.bottom, textPaint);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      name = null;
    }
    return name;
  }

  /**
   * Draws the text segment before each emoji range, then the emoji as a square as tall as the
   * font's ascent-to-descent span, advancing x each time. A null drawable is skipped without
   * moving start, so its characters are drawn as plain text with the next segment.
   */
  private static void drawTextWithEmoji(TextPaint textPaint, String text, float startY, List<Drawable> emojis, List<Integer[]> range, Canvas canvas) {
    int start = 0, drawedWidth = 0;
    for (int i = 0; i < emojis.size(); i++) {
      BitmapDrawable drawable = (BitmapDrawable) emojis.get(i);
      if (drawable == null) {
        continue;
      }
      if (range.get(i)[0] > start) {
        canvas.drawText(text, start, range.get(i)[0], drawedWidth, startY, textPaint);
        drawedWidth += textPaint.measureText(text, start, range.get(i)[0]);
      }
      start = range.get(i)[1];
      float drawableTop = startY + textPaint.getFontMetrics().ascent;
      float drawableBottom = startY + textPaint.getFontMetrics().descent;
      float drawableWidth = drawableBottom - drawableTop;
      drawable.setBounds(drawedWidth, (int) drawableTop, (int) (drawedWidth + drawableWidth), (int) (drawableBottom));
      drawable.draw(canvas);
      drawedWidth += drawableWidth;
    }
    // Draws whatever text follows the last emoji.
    if (start < text.length()) {
      canvas.drawText(text, start, text.length(), drawedWidth, startY, textPaint);
    }
  }

  /*
   * 从初始字号开始逐步缩小，直到字体高度不超过 maxFontHeight
   */
  private static void fitTextSize(TextPaint paint, float minTextSizePx, float maxFontHeight) {
    // The parameter named as a minimum is really the starting size; the result is never larger
    // than it and shrinks in 1px steps.
    paint.setTextSize(minTextSizePx);
    while (paint.getFontMetrics().descent - paint.getFontMetrics().ascent > maxFontHeight) {
      paint.setTextSize(paint.getTextSize() - 1);
      com.velbeno.utility.Log.debug("LogoFilter", "adjustTextSize:" + paint.getTextSize());
    }
  }

  private static int measureTextWidth(String text, TextPaint textPaint) {
    Pattern pattern = EmojiHelper.emojiPattern;
    Matcher matcher = pattern.matcher(text);
    // Each emoji becomes a placeholder character plus a space, so the measured width approximates
    // the square drawable that replaces it when drawn.
    text = matcher.replaceAll("表 ");
    return (int) Layout.getDesiredWidth(text, textPaint);
  }
}
