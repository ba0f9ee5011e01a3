/*
 * Renders a line of text into a bitmap and wraps it in an ImageSpan, so the text can sit inside
 * other text as one image. TextImageBuilder measures the text and widens it for each EmojiHelper
 * match, whose characters are drawn as a textSize-wide image. It then allocates a bitmap,
 * optionally fills a rounded background, and draws text and images from left to right.
 * TextImageSpan lays the image out using the surrounding paint's font metrics.
 */
package com.velbeno.gifshow.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextImageFactory {

    public static Pattern pattern = Pattern.compile("(@[^@\\(]+?)\\(O(\\d+)\\)");

    public static final class TextImageBuilder {
        boolean bold;
        private boolean fakeBold;
        public int backgroundColor;
        private int defaultSize;
        private int minHeight;
        private int shadowColor;
        public int textColor;
        /**
         * Horizontal space on each side of the text. It is also the background's corner radius,
         * and the background is inset by padding / 4.
         */
        float padding;
        private float shadowDx;
        private float shadowDy;
        private float shadowRadius;
        float textScaleX = 1.0f;
        private float textSize;
        private Resources resources;
        private String key;
        private CharSequence text;

        public TextImageBuilder(Resources resources, String key, CharSequence text) {
            this.resources = resources;
            this.key = key;
            this.text = text;
            // 14dp in pixels, rounded: 1.5 gives 21, 2.75 gives 39 and 0.75 gives 11.
            defaultSize = Math.round(resources.getDisplayMetrics().density * 14);
            // A density of 0 would give a size of 0, so 14 is used instead.
            if (defaultSize <= 0) {
                defaultSize = 14;
            }

            // Both values start at defaultSize; minHeight and textSize replace them only with
            // positive values.
            minHeight = defaultSize;
            textSize = defaultSize;
        }

        public final TextImageBuilder minHeight(int minHeight) {
            if (minHeight > 0) {
                this.minHeight = minHeight;
            }
            return this;
        }

        public final TextImageBuilder textSize(float textSize) {
            if (textSize > 0) {
                this.textSize = textSize;
            }
            return this;
        }

        /**
         * The height is the larger of minHeight and the font's top-to-bottom span, truncated;
         * minHeight 21 with a span of 24.6 gives 24.
         */
        private int measureHeight(TextPaint paint) {
            return (int) Math.max(minHeight, paint.getFontMetrics().bottom - paint.getFontMetrics().top);
        }

        /**
         * For a height of 40, top of -38, ascent of -33 and descent of 9, the baseline is 40 - 38
         * + 33 - 9 = 26.
         */
        private float baseline(TextPaint paint) {
            return measureHeight(paint) + paint.getFontMetrics().top - paint.getFontMetrics().ascent - paint.getFontMetrics().descent;
        }

        /**
         * Entries in drawables and imagesIndex pair up by position, and each index entry holds a
         * match's start and end. For a match at [2, 4), characters 0 to 2 are drawn, then the
         * image as a textSize square, then the text from 4 on. A null drawable is skipped, so its
         * characters are drawn as text with the next segment.
         */
        private void drawWithImages(TextPaint paint, List<Drawable> drawables, List<Integer[]> imagesIndex, Canvas c) {
            int start = 0;
            int x = (int) padding;
            float baseline = baseline(paint);
            float top = paint.getFontMetrics().ascent - paint.getFontMetrics().top;

            for (int i = 0; i < drawables.size(); i++) {
                Drawable drawable = (Drawable) drawables.get(i);
                if (drawable != null) {
                    int end = (Integer) ((Integer[]) imagesIndex.get(i))[0];
                    if (end > start) {
                        c.drawText(text, start, end, x, baseline, paint);
                        x = (int) (((float) x) + paint.measureText(text, start, end));
                    }

                    drawable.setBounds(x, (int) top, (int) (((float) x) + 1.0f * textSize), (int) (((float) top) + textSize));
                    drawable.draw(c);
                    x = (int) (textSize + ((float) x));
                    start = (Integer) ((Integer[]) imagesIndex.get(i))[1];
                }
            }

            if (start < text.length()) {
                c.drawText(text, start, text.length(), x, baseline, paint);
            }
        }

        public final TextImageSpan build() {
            TextPaint textPaint = new TextPaint(1);
            textPaint.density = resources.getDisplayMetrics().density;
            textPaint.setTextSize(textSize);
            textPaint.setTextScaleX(textScaleX);
            textPaint.setTextAlign(Paint.Align.LEFT);
            if (bold) {
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            textPaint.setFakeBoldText(fakeBold);

            float textWidth = textPaint.measureText(text, 0, text.length());
            // The width starts as the plain text width plus padding on both sides. Each emoji
            // match then swaps its measured width for textSize, so a 30-pixel match with textSize
            // 21 takes 9 off.
            float maxWidth = padding * 2.0f + textWidth;
            Matcher emojiMatcher = EmojiHelper.emojiPattern.matcher(text);
            List<Drawable> drawables = new ArrayList<Drawable>();
            List<Integer[]> imagesIndex = new ArrayList<Integer[]>();
            try {
                while (emojiMatcher.find()) {
                    CharSequence softCharSequence = emojiMatcher.group();
                    maxWidth += textSize - textPaint.measureText(softCharSequence, 0, softCharSequence.length());
                    Drawable softDrawable = EmojiHelper.getSoftBankDrawable(emojiMatcher.group());
                    imagesIndex.add(new Integer[]{emojiMatcher.start(), emojiMatcher.end()});
                    drawables.add(softDrawable);
                }
            } catch (Exception e) {
                // keep the images collected so far
            }

            // The plain-text width is a floor, so matches wider than textSize never shrink the
            // bitmap below it. A width under 1 falls back to defaultSize.
            float w = Math.max(maxWidth, textWidth + padding * 2.0f);
            if (w < 1.0f) {
                w = defaultSize;
            }

            int i = measureHeight(textPaint);
            if (i <= 0) {
                i = defaultSize;
            }

            // Dimensions are bumped by 1 when not even: a width of 37.0 becomes 38 and a height of
            // 25 becomes 26. The bitmap is also at least 8 by 8.
            if (w % 2.0f != 0.0f) {
                w += 1.0f;
            }

            if (i % 2 != 0) {
                i++;
            }

            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(Math.max(8, (int) w), Math.max(8, i), Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Drawable drawable;
            // Allocation failures, OutOfMemoryError included, end up here, and the span gets an
            // empty drawable with zero bounds instead of failing.
            if (bitmap == null) {
                drawable = new BitmapDrawable();
                drawable.setBounds(0, 0, 0, 0);
                return new TextImageSpan(drawable, key);
            }

            Canvas canvas = new Canvas(bitmap);
            // A backgroundColor of 0 means no background. The fill spans the measured height, with
            // maxWidth reused to hold that height.
            if (backgroundColor != 0) {
                maxWidth = (float) measureHeight(textPaint);
                textPaint.setColor(backgroundColor);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(new RectF(padding / 4.0f, 0.0f, w - padding / 4.0f, maxWidth), padding, padding, textPaint);
            }

            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            if (shadowRadius > 0.0f) {
                textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            if (drawables.size() > 0) {
                drawWithImages(textPaint, drawables, imagesIndex, canvas);
            } else {
                canvas.drawText(text, 0, text.length(), padding, baseline(textPaint), textPaint);
            }

            drawable = new BitmapDrawable(resources, bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new TextImageSpan(drawable, key);
        }
    }

    /**
     * ALIGN_BASELINE is passed to ImageSpan, but draw is overridden and places the image itself.
     */
    public static class TextImageSpan extends ImageSpan {

        private WeakReference<Drawable> drawableRef;

        public TextImageSpan(Drawable d, String source) {
            super(d, source, ALIGN_BASELINE);
        }

        /**
         * The width is the drawable's right edge, and fm receives the paint's own metrics, so the
         * line keeps the height of the surrounding text however tall the image is.
         */
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = resolveDrawable();

            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
                paint.getFontMetricsInt(fmPaint);
                fm.ascent = fmPaint.ascent;
                fm.descent = fmPaint.descent;
                fm.top = fmPaint.top;
                fm.bottom = fmPaint.bottom;
            }

            return rect.right;
        }

        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = resolveDrawable();
            canvas.save();

            Paint.FontMetricsInt fMetricsInt = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fMetricsInt);
            // y is the baseline and ascent is negative, so the image's top edge lands on the
            // text's ascent line; a baseline of 50 with an ascent of -40 puts it at 10.
            canvas.translate(x, y + fMetricsInt.ascent);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Keeps the drawable only weakly. On a miss, including the first call, it fetches
         * ImageSpan's drawable again and resets its bounds to the intrinsic size.
         */
        private Drawable resolveDrawable() {
            Drawable d = null;
            if (drawableRef != null) {
                d = drawableRef.get();
            }

            if (d == null) {
                d = getDrawable();
                d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
                drawableRef = new WeakReference<Drawable>(d);
            }

            return d;
        }
    }

    /**
     * Variant with no background and no padding; a minHeight or textSize of 0 or less keeps the
     * density-based default.
     */
    public static TextImageSpan create(Resources resources, String key, CharSequence text, int minHeight, int textColor, float textSize, float textScaleX, boolean bold) {
        TextImageBuilder builder = new TextImageBuilder(resources, key, text).minHeight(minHeight);
        builder.textColor = textColor;
        builder.backgroundColor = 0;
        builder = builder.textSize(textSize);
        builder.textScaleX = textScaleX;
        builder.padding = 0;
        builder.bold = bold;
        return builder.build();
    }
}
