/*
 * Lays out a string into rows or columns that fit a box, then draws it onto a Canvas, optionally
 * over rounded background bubbles. The constructor picks a starting text size and calls
 * layoutText. For NONE and BOTH, layoutText runs a shrink-or-grow loop; for HORIZONTAL and
 * VERTICAL it calls layoutLines. Each path cuts the text into chunks with the countFitting
 * helpers, splits it and measures it with measureLines. They share the text paint, whose size the
 * helpers set as a side effect, and the public textWidth and textHeight, which end up holding the
 * laid-out size. draw reads lines, lineHeight and those sizes; for style 1 it groups lines of
 * similar width and calls drawBubble per group before drawing the text. The bubble paint that
 * style 1 bubbles and the empty-text cursor use is only created in setStrokeStyle.
 */
package com.velbeno.gifshow.widget.adv.bubble;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public final class TextBubbleRenderer {
  /**
   * Text sizes in pixels, converted from dp once when the class loads. DEFAULT_TEXT_SIZE caps the
   * size when autoSize is off; the other two, scaled by densityScale, bound it when autoSize is
   * on.
   */
  private static final int DEFAULT_TEXT_SIZE = DisplayUtils.dip2px(MainApplication.getInstance(), 18.0F);

  private static final int MEDIUM_TEXT_SIZE = DisplayUtils.dip2px(MainApplication.getInstance(), 28.8F);

  private static final int LARGE_TEXT_SIZE = DisplayUtils.dip2px(MainApplication.getInstance(), 36.48F);

  /**
   * bubbleColor, cornerRadius and bubblePaint are set only by setStrokeStyle, and only for style
   * 1.
   */
  private int bubbleColor;

  private int cornerRadius;

  private Paint bubblePaint;

  private Paint textPaint;

  private int maxWidth;

  private int maxHeight;

  private int horizontalLimit;

  private int verticalLimit;

  private TextBubbleConfig.ScaleMode scaleMode;

  private String text;

  private int textColor;

  private int strokeColor;

  private int gradientStart;

  private int gradientEnd;

  private boolean autoSize;

  /**
   * When autoSize is off, minTextSize returns this as the lower bound on text size; layoutText
   * sets it to 0 for NONE, HORIZONTAL and VERTICAL.
   */
  private int minWidth = DisplayUtils.dip2px(MainApplication.getInstance(), 9.0F);

  /**
   * Inset for style 1 lines; wherever it reduces the available width, its integer part is doubled
   * first, so 7.6 takes 14 px off.
   */
  private float horizontalPadding = 0.0F;

  /**
   * Height of one laid-out line (descent minus ascent plus leading), set by measureLines for the
   * current paint size.
   */
  private float lineHeight;

  /**
   * Laid-out size read by callers. It starts at maxWidth and maxHeight, and each layout pass
   * rewrites it.
   */
  public int textWidth;

  public int textHeight;

  /**
   * Laid-out rows, null until layout runs on non-empty text. In VERTICAL mode each row holds one
   * character from every column.
   */
  private String[] lines;

  /**
   * Scales the autoSize text bounds: screen width in dp over 360, times maxWidth over the pixel
   * width of 360 dp.
   */
  private float densityScale;

  /**
   * Cap on the number of chunks; zero or less means no cap. Text after the last allowed chunk goes
   * into no line.
   */
  private int maxLines;

  private int style;

  /**
   * For style 1, lines whose widths differ by no more than this share one bubble.
   */
  private float lineDiffTolerance = 0.0F;

  /**
   * Extra bubble height on the edge where a bubble meets a wider neighbour.
   */
  private float heightAdjust = 0.0F;

  /**
   * Blink state for the empty-text cursor, advanced by draw.
   */
  boolean cursorVisible = false;

  long lastBlinkTime = 0L;

  long blinkInterval = 500L;

  public TextBubbleRenderer(String text, int textColor, int strokeColor, int gradientStart, int gradientEnd, int maxWidth, int maxHeight, int horizontalLimit, int verticalLimit, TextBubbleConfig.ScaleMode scaleMode, boolean autoSize, int maxLength, int style) {
    // Flags 7 combine anti-aliasing, bitmap filtering and dithering. Center alignment makes the x
    // given to drawText the middle of each line.
    this.textPaint = new TextPaint(7);
    this.textPaint.setColor(textColor);
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.autoSize = autoSize;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.textWidth = maxWidth;
    this.textHeight = maxHeight;
    this.horizontalLimit = horizontalLimit;
    this.verticalLimit = verticalLimit;
    this.scaleMode = scaleMode;
    this.text = text;
    this.textColor = textColor;
    this.strokeColor = strokeColor;
    this.gradientStart = gradientStart;
    this.gradientEnd = gradientEnd;
    // For example, a screen 360 dp wide with maxWidth equal to 360 dp in pixels gives 1.0; half
    // that maxWidth gives 0.5.
    this.densityScale = DisplayUtils.px2dip(MainApplication.getInstance(), DisplayUtils.getScreenWidth(MainApplication.getInstance())) / 360.0F * this.maxWidth / DisplayUtils.dip2px(MainApplication.getInstance(), 360.0F);
    this.maxLines = maxLength;
    this.style = style;
    // Style 1 reads its padding, grouping tolerance and height adjustment from dimension
    // resources.
    if (this.style == 1) {
      this.horizontalPadding = MainApplication.getInstance().getResources().getDimension(AppResources.Dimen.text_style_circle_rect_line_padding_left_right);
      this.lineDiffTolerance = MainApplication.getInstance().getResources().getDimension(AppResources.Dimen.text_style_circle_rect_line_diff);
      this.heightAdjust = MainApplication.getInstance().getResources().getDimension(AppResources.Dimen.text_style_circle_rect_height_adjust);
      if (this.cornerRadius > 0)
        this.lineDiffTolerance = (this.cornerRadius * 4); 
    } 
    // VERTICAL starts from 70% of the box width, the other modes from the upper bound, both
    // clamped. Layout then runs at once, so lines and sizes are ready before the first draw.
    this.textPaint.setTextSize(clampTextSize((scaleMode == TextBubbleConfig.ScaleMode.VERTICAL) ? (this.maxWidth * 0.7F) : maxTextSize()));
    layoutText(scaleMode);
  }

  /**
   * Only style 1 reacts. The first argument becomes the bubble fill color, and the grouping
   * tolerance becomes four corner radii (radius 6 gives 24 px). The text is then laid out again
   * because the tolerance changed.
   */
  public final void setStrokeStyle(int textColor, int cornerRadius) {
    if (this.style == 1) {
      this.bubbleColor = textColor;
      this.cornerRadius = cornerRadius;
      this.bubblePaint = new Paint();
      this.bubblePaint.setColor(this.bubbleColor);
      this.bubblePaint.setStyle(Paint.Style.FILL);
      this.bubblePaint.setAntiAlias(true);
      this.lineDiffTolerance = (this.cornerRadius * 4);
      layoutText(this.scaleMode);
    } 
  }

  private void layoutText(TextBubbleConfig.ScaleMode scaleMode) {
    // With no text, lines is left as it was and draw takes the cursor path instead.
    if (TextUtils.isEmpty(this.text))
      return; 
    switch (scaleMode) {
      // Modes not listed leave the layout untouched.
      default:
        return;
      // NONE and BOTH continue to the fit loop below.
      case NONE:
        this.minWidth = 0;
        break;
      case HORIZONTAL:
        this.minWidth = 0;
        layoutLines(this.horizontalLimit, true);
        return;
      case VERTICAL:
        this.minWidth = 0;
        layoutLines(this.verticalLimit, false);
        return;
      case BOTH:
        break;
    } 
    // The cast binds before the multiply, so the padding is truncated and then doubled.
    int maxWidth = this.maxWidth - (int)this.horizontalPadding * 2;
    int maxHeight = this.maxHeight;
    float textSize = this.textPaint.getTextSize();
    // Shrink the text, or grow the box, until all lines fit.
    while (true) {
      // Greedy wrap: each chunk takes as many characters as fit, starting where the last one
      // ended, until the text is used up or maxLines chunks exist.
      LinkedList<Integer> chunkLengths = new LinkedList<>();
      int i = 0;
      do {
        int j = countFittingChars(i, maxWidth, textSize);
        chunkLengths.add(Integer.valueOf(j));
        i += j;
      } while (i < this.text.length() && (this.maxLines <= 0 || chunkLengths.size() < this.maxLines));
      this.lines = splitText(this.text, chunkLengths);

      // countFittingChars has already set the paint to textSize, so lineHeight and the widths here
      // are measured at that size.
      measureLines();
      // When the lines fit, the box, possibly grown, becomes the reported size.
      if (this.textHeight <= maxHeight) {
        this.textWidth = maxWidth;
        this.textHeight = maxHeight;
        return;
      } 
      // Style 1 never shrinks the text. It grows the height by 10%, and the width too unless
      // autoSize is on, then wraps again.
      if (this.style == 1) {
        if (!autoSize)
          maxWidth = (int)(maxWidth * 1.1F); 
        maxHeight = (int)(maxHeight * 1.1F);
        continue;
      } 
      // At the smallest size the box grows instead. Otherwise the size drops by 10% each pass, for
      // example 40, 36, 32.4 px, clamped each time. With autoSize on and a style other than 1 the
      // bounds are equal, so this branch is always taken.
      if (textSize <= minTextSize()) {
        if (!autoSize)
          maxWidth = (int)(maxWidth * 1.1F); 
        maxHeight = (int)(maxHeight * 1.1F);
        continue;
      } 
      textSize = clampTextSize(textSize * 0.9F);
    } 
  }

  /**
   * The box's top-left is at the canvas origin. Each save is paired with a restore, so the
   * caller's transform is left as it was.
   */
  public final void draw(Canvas canvas) {
    if (TextUtils.isEmpty(this.text)) {
      // Empty text: draw a blinking cursor instead.
      if (this.bubblePaint != null) {
        // The cursor needs bubblePaint, so it appears only after setStrokeStyle for style 1. It is
        // a vertical line at the horizontal center, as tall as textHeight.
        canvas.save();
        canvas.translate((this.textWidth / 2), 0.0F);
        if (this.cursorVisible) {
          this.bubblePaint.setStrokeWidth(2.0F);
          canvas.drawLine(0.0F, 0.0F, 0.0F, this.textHeight, this.bubblePaint);
        } 
        // Visibility flips at most once per blinkInterval, and only while draw keeps being called.
        long now = System.currentTimeMillis();
        if (now - this.lastBlinkTime >= this.blinkInterval) {
          this.cursorVisible = !this.cursorVisible;
          this.lastBlinkTime = now;
        } 
        canvas.restore();
      } 
      return;
    } 
    // Centers the block of lines vertically. Subtracting the negative ascent below turns each line
    // top into a baseline.
    float textBlockHeight = this.lineHeight * this.lines.length;
    float top = (this.textHeight - textBlockHeight) / 2.0F;
    float ascent = this.textPaint.getFontMetrics().ascent;
    canvas.save();
    if (this.scaleMode == TextBubbleConfig.ScaleMode.VERTICAL) {
      // Integer division: textWidth 100 with 3 columns gives 33 px per column. Each character is
      // centered at (j + 0.5) times that width.
      float charWidth = this.textWidth / this.lines[0].length();
      for (String line : this.lines) {
        for (int j = 0; j < line.length(); j++) {
          canvas.save();
          canvas.translate((j + 0.5F) * charWidth, 0.0F);
          canvas.drawText(line, j, j + 1, 0.0F, top - ascent, this.textPaint);
          canvas.restore();
        } 
        top += this.lineHeight;
      } 
    } else {
      // After this shift, x = 0 is the box's horizontal middle, where both the text and the
      // bubbles are centered.
      canvas.translate((this.textWidth / 2), 0.0F);
      if (this.style == 1) {
        canvas.save();
        ArrayList<Float> lineWidths = new ArrayList<>();
        for (String line : this.lines) {
          lineWidths.add(Float.valueOf(this.textPaint.measureText(line, 0, line.length())));
        }
        // Lines of similar width are grouped under one bubble.
        float previousWidth = 0.0F;
        int size = lineWidths.size();
        boolean grouping = true;
        // One minus the tolerance marks "no group yet". The first line normally fails to match it
        // and opens the first group with previousWidth 0.
        float groupWidth = 1.0F - this.lineDiffTolerance;
        float groupHeight = this.lineHeight;
        float groupTop = top;
        int index = 0;
        while (index < size) {
          float lineWidth = lineWidths.get(index);
          String line = this.lines[index];
          // A row that is empty or holds only a newline closes the current group and takes width
          // 1. That width fails the "> 1" checks below, so no bubble is drawn for it.
          if (line.length() == 1 && line.charAt(0) == '\n' || line.length() == 0) {
            grouping = false;
            lineWidth = 1.0F;
          }
          // A line within the tolerance of the group's width joins the group, which keeps the
          // widest width seen.
          if (grouping && Math.abs(lineWidth - groupWidth) <= this.lineDiffTolerance) {
            groupHeight += this.lineHeight;
            if (groupWidth > 1.0F) {
              groupWidth = Math.max(groupWidth, lineWidth);
            }
          }
          if (grouping && Math.abs(lineWidth - groupWidth) > this.lineDiffTolerance) {
            grouping = false;
          }
          // Closing a group draws its bubble, passing the width of the group above (previousWidth)
          // and of the line that starts the next group (lineWidth), then moves groupTop below it.
          if (!grouping) {
            if (groupWidth != 1.0F - this.lineDiffTolerance) {
              if (groupWidth > 1.0D) {
                drawBubble(canvas, previousWidth, groupWidth, lineWidth, groupHeight, groupTop);
              }
              groupTop += groupHeight;
            } else {
              groupWidth = previousWidth;
            }
            grouping = true;
            groupHeight = this.lineHeight;
          } else {
            lineWidth = groupWidth;
            groupWidth = previousWidth;
          }
          // After each line, groupWidth is the open group's width and previousWidth the width of
          // the group above it. Example: widths 100, 104 and 60 with tolerance 24 give one
          // two-line bubble 104 wide, drawn with 0 above and 60 below, then a group of 60 with 104
          // above.
          previousWidth = groupWidth;
          index++;
          groupWidth = lineWidth;
        }
        // The last group has nothing below it, so 0 is passed as the next width.
        if (groupWidth > 1.0D)
          drawBubble(canvas, previousWidth, groupWidth, 0.0F, groupHeight, (float)Math.floor(groupTop)); 
        canvas.restore();
      } 
      String[] lines = this.lines;
      int count = lines.length;
      float lineTop = top;
      for (int i = 0; i < count; i++) {
        CharSequence line = lines[i];
        float baseline = lineTop - ascent;
        Paint paint = this.textPaint;
        // No gradient: an optional outline drawn with fill-and-stroke at 1.8 dp, then the plain
        // fill in the text color on top.
        if (this.gradientStart == 0 && this.gradientEnd == 0) {
          if (this.strokeColor != 0) {
            // Outline pass before the plain fill.
            paint.setColor(this.strokeColor);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10.0F);
            paint.setStrokeWidth(DisplayUtils.dip2px(MainApplication.getInstance(), 1.8F));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawText(line, 0, line.length(), 0.0F, baseline, paint);
            paint.setColor(this.textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0F);
            paint.setFakeBoldText(false);
          } 
          canvas.drawText(line, 0, line.length(), 0.0F, baseline, paint);
        } else if (this.strokeColor != 0) {
          paint.setColor(this.strokeColor);
          paint.setStrokeJoin(Paint.Join.ROUND);
          paint.setStrokeMiter(10.0F);
          paint.setStrokeWidth(DisplayUtils.dip2px(MainApplication.getInstance(), 3.0F));
          paint.setShader(null);
          paint.setStyle(Paint.Style.STROKE);
          canvas.drawText(line, 0, line.length(), 0.0F, baseline, paint);
          paint.setColor(this.textColor);
          paint.setStyle(Paint.Style.FILL);
          paint.setStrokeWidth(0.0F);
          paint.setFakeBoldText(false);
          // The gradient spans one lineHeight from the first line's top, and REPEAT tiles it.
          // Lines sit lineHeight apart, so each one gets the same start-to-end gradient.
          paint.setShader(new LinearGradient(0.0F, top, 0.0F, this.lineHeight + top, this.gradientStart, this.gradientEnd, Shader.TileMode.REPEAT));
          canvas.drawText(line, 0, line.length(), 0.0F, baseline, paint);
        } else {
          paint.setShader(new LinearGradient(0.0F, top, 0.0F, this.lineHeight + top, this.gradientStart, this.gradientEnd, Shader.TileMode.REPEAT));
          canvas.drawText(line, 0, line.length(), 0.0F, baseline, paint);
        } 
        lineTop += this.lineHeight;
      } 
    } 
    canvas.restore();
  }

  /**
   * Wraps the text by width for HORIZONTAL, or by height into columns for VERTICAL, cutting the
   * size by 10% per pass. Horizontal fits when the total height is within verticalLimit; vertical
   * fits when the width is within horizontalLimit. At the minimum size it returns, keeping the
   * measured size.
   */
  private void layoutLines(int maxSize, boolean isHorizontal) {
    List<Integer> list = new LinkedList<>();
    float textSize = this.textPaint.getTextSize();
    while (true) {
      float clampedSize = clampTextSize(textSize);
      list.clear();
      int i = 0;
      do {
        int j;
        if (isHorizontal) {
          j = countFittingChars(i, maxSize, clampedSize);
        } else {
          j = countFittingCharsByHeight(i, maxSize, clampedSize);
        } 
        list.add(Integer.valueOf(j));
        i += j;
      } while (i < this.text.length() && (this.maxLines <= 0 || list.size() < this.maxLines));
      if (isHorizontal) {
        this.lines = splitText(this.text, list);
      } else {
        this.lines = splitTextVertical(this.text, list);
      } 
      measureLines();
      // A fitting horizontal layout reports verticalLimit as its height and keeps its measured
      // width.
      if (isHorizontal && this.textHeight <= this.verticalLimit) {
        this.textHeight = this.verticalLimit;
        return;
      } 
      if (isHorizontal || this.textWidth > this.horizontalLimit) {
        if (clampedSize <= minTextSize())
          return; 
        textSize = clampTextSize(clampedSize * 0.9F);
        continue;
      } 
      // Only vertical layouts reach this point, so their final width is horizontalLimit.
      break;
    } 
    this.textWidth = this.horizontalLimit;
  }

  /**
   * If the lower bound exceeds the upper one, the lower wins. With autoSize off in BOTH mode at
   * density 2, the bounds are 36 and 18 px, so 50 becomes 36.
   */
  private float clampTextSize(float size) {
    return Math.max(Math.min(size, maxTextSize()), minTextSize());
  }

  /**
   * With autoSize on, style 1 or an outline uses the large size and anything else the medium one.
   */
  private float maxTextSize() {
    float size;
    if (this.autoSize) {
      if (this.style == 1) {
        size = LARGE_TEXT_SIZE;
      } else if (this.strokeColor != 0) {
        size = LARGE_TEXT_SIZE;
      } else {
        size = MEDIUM_TEXT_SIZE;
      } 
      return size * this.densityScale;
    } 
    return DEFAULT_TEXT_SIZE;
  }

  /**
   * With autoSize on, the floor equals the cap except for style 1 without an outline (medium
   * against large), the only case that leaves room to shrink.
   */
  private float minTextSize() {
    float size;
    if (this.autoSize) {
      if (this.strokeColor != 0) {
        size = LARGE_TEXT_SIZE;
      } else {
        size = MEDIUM_TEXT_SIZE;
      } 
      return size * this.densityScale;
    } 
    return this.minWidth;
  }

  /**
   * The chunk lengths must not add up past the text length. For style 1 with more than one line,
   * newlines are removed, so a chunk that was only a newline becomes an empty line.
   */
  private String[] splitText(String text, List<Integer> chars) {
    String[] lines = new String[chars.size()];
    int offset = 0;
    for (int i = 0; i < lines.length; i++) {
      lines[i] = text.substring(offset, chars.get(i).intValue() + offset);
      offset += chars.get(i).intValue();
      if (this.style == 1 && lines.length > 1) {
        String stripped;
        String line = lines[i];
        if (line == null) {
          stripped = "";
        } else {
          stripped = Pattern.compile("\\n").matcher(line).replaceAll("");
        } 
        lines[i] = stripped;
      } 
    } 
    return lines;
  }

  // Turns the chunks into columns: line n holds the n-th character of every chunk.
  private static String[] splitTextVertical(String text, List<Integer> chars) {
    // Chunks of 3 and 2 over "abcde" give rows "ad", "be" and "c". The row count is the longest
    // chunk, which also creates every builder.
    int rowCount = 0;
    for (Integer chunkLength : chars)
      rowCount = Math.max(rowCount, chunkLength.intValue()); 
    String[] lines = new String[rowCount];
    StringBuilder[] builders = new StringBuilder[rowCount];
    int offset = 0;
    for (Integer chunkLength : chars) {
      String chunk = text.substring(offset, chunkLength.intValue() + offset);
      offset += chunkLength.intValue();
      for (int k = 0; k < chunk.length(); k++) {
        if (builders[k] == null)
          builders[k] = new StringBuilder(); 
        builders[k].append(chunk.charAt(k));
      } 
    } 
    for (int k = 0; k < lines.length; k++)
      lines[k] = builders[k].toString(); 
    return lines;
  }

  private void measureLines() {
    this.lineHeight = this.textPaint.getFontMetrics().descent - this.textPaint.getFontMetrics().ascent + this.textPaint.getFontMetrics().leading;
    // Width is the widest line rounded up, never below the padded-in box width. Height adds
    // lineHeight per line, truncating after each add (20.5 twice gives 20, then 40), and is never
    // below maxHeight.
    this.textWidth = 0;
    this.textHeight = 0;
    for (String line : this.lines) {
      this.textWidth = Math.max(this.textWidth, (int)Math.ceil(this.textPaint.measureText(line)));
      this.textHeight = (int)(this.textHeight + this.lineHeight);
    } 
    this.textWidth = Math.max(this.maxWidth - (int)this.horizontalPadding * 2, this.textWidth);
    this.textHeight = Math.max(this.maxHeight, this.textHeight);
  }

  /**
   * Sets the paint to textSize, then adds characters while the width stays under the limit. It
   * gives back the last character if it overshot; an exact match is kept. With 30 px characters
   * and a limit of 100: 30, 60, 90, 120, so 3.
   */
  private int countFittingChars(int start, int maxWidth, float textSize) {
    int end = start + 1;
    this.textPaint.setTextSize(textSize);
    try {
      float width = this.textPaint.measureText(this.text, start, end);
      while (width < maxWidth && end < this.text.length()) {
        // Style 1 stops before a newline, so the newline starts the next chunk.
        if (this.style == 1 && this.text.charAt(end) == '\n')
          break; 
        end++;
        width = this.textPaint.measureText(this.text, start, end);
      } 
      if (width > maxWidth)
        end--; 
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return end - start;
  }

  /**
   * Like countFittingChars, but counts stacked line heights and ignores glyph widths and newlines:
   * at 30 px per character and a limit of 100, 3 fit.
   */
  private int countFittingCharsByHeight(int start, int maxHeight, float textSize) {
    int end = start + 1;
    float height = end - start;
    this.textPaint.setTextSize(textSize);
    float charHeight = this.textPaint.getFontMetrics().descent - this.textPaint.getFontMetrics().ascent + this.textPaint.getFontMetrics().leading;
    height *= charHeight;
    try {
      while (height < maxHeight && end < this.text.length()) {
        end++;
        height = (end - start) * charHeight;
      } 
      if (height > maxHeight)
        end--; 
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return end - start;
  }

  // Draws the background of one group of lines; the corners depend on the widths of the neighbouring groups.
  private void drawBubble(Canvas canvas, float extraWidth, float nextRight, float currentRight, float currentHeight, float top) {
    // The bubble is the group's width plus padding on both sides, centered on x = 0. Where the
    // group above (extraWidth) or below (currentRight) is wider, that edge gets concave corners
    // reaching one radius past each side, plus heightAdjust extra height. Where neighbours are not
    // wider, the corners are ordinary rounded ones.
    float bubbleWidth = this.horizontalPadding * 2.0F + nextRight;
    if (extraWidth > bubbleWidth) {
      // Wider above and not wider below: concave top, rounded bottom, raised by heightAdjust.
      if (bubbleWidth >= currentRight) {
        float rectTop = top - this.heightAdjust;
        float rectHeight = this.heightAdjust + currentHeight;
        float radius = this.cornerRadius;
        RectF bounds = new RectF(0.0F, rectTop, bubbleWidth, rectHeight + rectTop);
        Paint paint = this.bubblePaint;
        canvas.save();
        canvas.translate(-(bubbleWidth / 2.0F), 0.0F);
        Path path = new Path();
        float left = bounds.left;
        float upper = bounds.top;
        float right = bounds.right;
        float lower = bounds.bottom;
        float diameter = 2.0F * radius;
        path.moveTo(left - radius, upper);
        path.lineTo(right + radius, upper);
        // The arc runs counterclockwise from the oval's top to its left, outside the rectangle,
        // forming the concave top-right corner.
        path.arcTo(new RectF(right, upper, right + diameter, upper + diameter), -90.0F, -90.0F, false);
        path.lineTo(right, lower - radius);
        path.arcTo(new RectF(right - diameter, lower - diameter, right, lower), 0.0F, 90.0F, false);
        path.lineTo(left + radius, lower);
        path.arcTo(new RectF(left, lower - diameter, left + diameter, lower), 90.0F, 90.0F, false);
        path.lineTo(left, radius + upper);
        path.arcTo(new RectF(left - diameter, upper, left, upper + diameter), 0.0F, -90.0F, false);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
      } else {
        float rectTop = top - this.heightAdjust;
        float rectHeight = 2.0F * this.heightAdjust + currentHeight;
        int radius = this.cornerRadius;
        RectF bounds = new RectF(0.0F, rectTop, bubbleWidth, rectHeight + rectTop);
        Paint paint = this.bubblePaint;
        canvas.save();
        canvas.translate(-(bubbleWidth / 2.0F), 0.0F);
        Path path = new Path();
        float left = bounds.left;
        float upper = bounds.top;
        float right = bounds.right;
        float lower = bounds.bottom;
        float diameter = radius * 2;
        path.moveTo(left - radius, upper);
        path.lineTo(radius + right, upper);
        path.arcTo(new RectF(right, upper, right + diameter, upper + diameter), -90.0F, -90.0F, false);
        path.lineTo(right, lower - radius);
        path.arcTo(new RectF(right, lower - diameter, right + diameter, lower), -180.0F, -90.0F, false);
        path.lineTo(left - radius, lower);
        path.arcTo(new RectF(left - diameter, lower - diameter, left, lower), -270.0F, -90.0F, false);
        path.lineTo(left, radius + upper);
        path.arcTo(new RectF(left - diameter, upper, left, upper + diameter), 0.0F, -90.0F, false);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
      } 
    } else if (bubbleWidth >= currentRight) {
      int radius = this.cornerRadius;
      RectF bounds = new RectF(0.0F, top, bubbleWidth, currentHeight + top);
      Paint paint = this.bubblePaint;
      canvas.save();
      canvas.translate(-(bubbleWidth / 2.0F), 0.0F);
      canvas.drawRoundRect(bounds, radius, radius, paint);
      canvas.restore();
    } else {
      float rectHeight = this.heightAdjust + currentHeight;
      int radius = this.cornerRadius;
      RectF bounds = new RectF(0.0F, top, bubbleWidth, rectHeight + top);
      Paint paint = this.bubblePaint;
      canvas.save();
      canvas.translate(-(bubbleWidth / 2.0F), 0.0F);
      Path path = new Path();
      float left = bounds.left;
      float upper = bounds.top;
      float right = bounds.right;
      float lower = bounds.bottom;
      float diameter = radius * 2;
      path.moveTo(radius + left, upper);
      path.lineTo(right - radius, upper);
      path.arcTo(new RectF(right - diameter, upper, right, upper + diameter), 270.0F, 90.0F, false);
      path.lineTo(right, lower - radius);
      path.arcTo(new RectF(right, lower - diameter, right + diameter, lower), -180.0F, -90.0F, false);
      path.lineTo(left - radius, lower);
      path.arcTo(new RectF(left - diameter, lower - diameter, left, lower), -270.0F, -90.0F, false);
      path.lineTo(left, radius + upper);
      path.arcTo(new RectF(left, upper, left + diameter, upper + diameter), 180.0F, 90.0F, false);
      path.close();
      canvas.drawPath(path, paint);
      canvas.restore();
    } 
  }
}
