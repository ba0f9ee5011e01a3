/*
 * Draws a watermark bitmap, a logo with an optional "@name" line beneath it, sized to a video
 * frame, and writes it as a PNG. The constructor sets up a shared white TextPaint. renderToFile
 * sizes and draws the logo, then calls drawWatermarkText, which truncates the label and hands
 * emoji runs to drawTextWithIcons. release recycles the bitmap afterwards.
 */
package com.velbeno.gifshow.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.utility.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class WatermarkRenderer {
    private final int width;
    private final int height;
    private Bitmap watermarkBitmap;
    private final String text;
    private final TextPaint textPaint;
    private final float shadowRadius;

    public WatermarkRenderer(int width, int height, String text) {
        this.width = width;
        this.height = height;
        this.text = text;
        // Scale is screen pixels per frame pixel. Dividing the 0.5dp shadow by it keeps the
        // shadow's apparent size: with screen 1080 and width 720 the scale is 1.5, so 2px becomes
        // about 1.33. A width of 0 gives an infinite scale and a radius of 0.
        float scale = (((float) DisplayUtils.getScreenWidth(MainApplication.getInstance())) * 1.0f) / ((float) this.width);
        this.shadowRadius = ((float) DisplayUtils.dip2px(MainApplication.getInstance(), 0.5f)) / scale;
        this.textPaint = new TextPaint(1);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setColor(-1);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setShadowLayer(this.shadowRadius, 0.0f, 0.0f, Color.parseColor("#64000000"));
    }

    public final boolean renderToFile(File file) {
        if (file.exists()) {
            file.delete();
        }
        Drawable logoDrawable = MainApplication.getInstance().getResources().getDrawable(AppResources.Drawable2.share_icon_intagram_watermark);
        logoDrawable.setBounds(0, 0, logoDrawable.getIntrinsicWidth(), logoDrawable.getIntrinsicHeight());
        Rect rect = new Rect();
        // The box is one fifth of the frame, at least 1px, fitted to the logo aspect. Frame
        // 720x1280 gives 144x256; a 100x50 logo is wider, so the else branch keeps width 144 and
        // sets height 50*144/100 = 72.
        int width = this.width / 5;
        int height = this.height / 5;
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        if (((float) width) / height > ((float) logoDrawable.getIntrinsicWidth()) / logoDrawable.getIntrinsicHeight()) {
            rect.set(0, 0, (logoDrawable.getIntrinsicWidth() * height) / logoDrawable.getIntrinsicHeight(), height);
        } else {
            rect.set(0, 0, width, (logoDrawable.getIntrinsicHeight() * width) / logoDrawable.getIntrinsicWidth());
        }
        // Text is 60% of the logo height (43.2 above). The box then grows down by 1.5 line heights
        // for the name line.
        this.textPaint.setTextSize(((float) rect.height()) * 0.6f);
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        rect.bottom = (int) (((float) rect.bottom) + ((fontMetrics.descent - fontMetrics.ascent) * 1.5f));
        Matrix matrix = new Matrix();
        // Only height grew, so up to rounding this equals the width ratio (1.44 above), and the
        // logo is drawn at 144x72.
        float min = Math.min((((float) rect.width()) * 1.0f) / ((float) logoDrawable.getIntrinsicWidth()), (((float) rect.height()) * 1.0f) / ((float) logoDrawable.getIntrinsicHeight()));
        matrix.setScale(min, min);
        boolean rendered = false;
        // Double width lets the name run wider than the logo. A null bitmap makes this method
        // return false without writing the file.
        this.watermarkBitmap = BitmapUtil.createBitmapSafe(rect.width() << 1, rect.height(), Bitmap.Config.ARGB_8888);
        if (!(this.watermarkBitmap == null)) {
            Canvas canvas = new Canvas(this.watermarkBitmap);
            canvas.save();
            canvas.setMatrix(matrix);
            logoDrawable.draw(canvas);
            canvas.restore();
            if (!TextUtils.isEmpty(this.text)) {
                canvas.save();
                // The origin moves below the logo, and lineBottom is the logo's drawn height, so
                // the name's lowest edge sits one logo height lower.
                canvas.translate(0.0f, ((float) logoDrawable.getIntrinsicHeight()) * min);
                drawWatermarkText(this.text, (int) (((float) logoDrawable.getIntrinsicHeight()) * min), canvas, rect.width() << 1);
                canvas.restore();
            }
            rendered = true;
        }
        if (!rendered) {
            return false;
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // The stream is closed even if compress throws. Any IOException, including one
                // from opening the file, yields false.
                boolean compressed = this.watermarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                return compressed;
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void drawWatermarkText(String text, int lineBottom, Canvas canvas, int maxWidth) {
        try {
            // Example: with maxWidth 288 and a label 300 wide, characters drop one at a time until
            // width plus "..." is at most 288, then "..." is appended.
            String label = new StringBuilder("@").append(text).toString();
            int measureTextWidth = measureTextWidth(label, this.textPaint);
            float ellipsisWidth = this.textPaint.measureText("...");
            boolean truncated = false;
            // Drop trailing characters until the label, plus the ellipsis once shortened, fits
            while (truncated ? measureTextWidth + ellipsisWidth > maxWidth : measureTextWidth > maxWidth) {
                label = label.substring(0, label.length() - 1);
                measureTextWidth = measureTextWidth(label, this.textPaint);
                truncated = true;
            }
            if (truncated) {
                label = new StringBuilder().append(label).append("...").toString();
            }
            // Drawables and their [start, end) offsets are collected in ascending, index-aligned
            // order, which drawTextWithIcons relies on.
            Matcher matcher = EmojiHelper.emojiPattern.matcher(label);
            List<Drawable> drawables = new ArrayList<>();
            List<Integer[]> ranges = new ArrayList<>();
            try {
                while (matcher.find()) {
                    String group = matcher.group();
                    MainApplication.getInstance().getResources();
                    Drawable emojiDrawable = EmojiHelper.getSoftBankDrawable(group);
                    Integer[] range = new Integer[2];
                    range[0] = Integer.valueOf(matcher.start());
                    range[1] = Integer.valueOf(matcher.end());
                    ranges.add(range);
                    drawables.add(emojiDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The label is drawn twice. The first pass is a translucent black fill-and-stroke
            // outline, shadowRadius wide, with the shadow still on; the second is a white fill
            // after the shadow is cleared. A baseline of lineBottom minus fontMetrics.bottom puts
            // the lowest glyph edge at lineBottom.
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            this.textPaint.setColor(Color.parseColor("#13000000"));
            this.textPaint.setStrokeJoin(Paint.Join.ROUND);
            this.textPaint.setStrokeMiter(10.0f);
            this.textPaint.setStrokeWidth(this.shadowRadius);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (drawables.isEmpty()) {
                canvas.drawText(label, 0.0f, ((float) lineBottom) - fontMetrics.bottom, this.textPaint);
            } else {
                drawTextWithIcons(this.textPaint, label, ((float) lineBottom) - fontMetrics.bottom, drawables, ranges, canvas);
            }
            // These resets persist on the shared paint, so a later render draws without the
            // constructor's shadow.
            this.textPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            this.textPaint.setColor(-1);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setStrokeWidth(0.0f);
            this.textPaint.setFakeBoldText(false);
            if (drawables.isEmpty()) {
                canvas.drawText(label, 0.0f, ((float) lineBottom) - fontMetrics.bottom, this.textPaint);
            } else {
                drawTextWithIcons(this.textPaint, label, ((float) lineBottom) - fontMetrics.bottom, drawables, ranges, canvas);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void drawTextWithIcons(TextPaint textPaint, String text, float baseline, List<Drawable> drawables, List<Integer[]> ranges, Canvas canvas) {
        int textStart = 0;
        int x = 0;
        int index = 0;
        // Draws the text before each icon and advances x by its width. Icons are squares as tall
        // as ascent to descent. A null drawable leaves textStart unchanged, so its emoji is drawn
        // as plain text in the next segment.
        while (index < drawables.size()) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables.get(index);
            if (bitmapDrawable != null) {
                int iconStart = ranges.get(index)[0];
                if (iconStart > textStart) {
                    canvas.drawText(text, textStart, iconStart, (float) x, baseline, textPaint);
                    x = (int) (((float) x) + textPaint.measureText(text, textStart, iconStart));
                }
                float top = textPaint.getFontMetrics().ascent + baseline;
                float bottom = textPaint.getFontMetrics().descent + baseline;
                float iconSize = bottom - top;
                bitmapDrawable.setBounds(x, (int) top, (int) (((float) x) + iconSize), (int) bottom);
                bitmapDrawable.draw(canvas);
                x = (int) (((float) x) + iconSize);
                textStart = ranges.get(index)[1];
            }
            index++;
        }
        if (textStart < text.length()) {
            canvas.drawText(text, textStart, text.length(), (float) x, baseline, textPaint);
        }
    }

    // Emoji are measured as a wide placeholder character
    private static int measureTextWidth(String text, TextPaint textPaint) {
        return (int) Layout.getDesiredWidth(EmojiHelper.emojiPattern.matcher(text).replaceAll("表 "), textPaint);
    }

    public final void release() {
        if (this.watermarkBitmap != null) {
            this.watermarkBitmap.recycle();
            this.watermarkBitmap = null;
        }
    }

    /**
     * Converts 10dp on screen into frame pixels: with dip2px giving 30, size 720 and screen width
     * 1080, the result is 30*720/1080 = 20.
     */
    public static int scaleToWidth(int size) {
        return (int) ((((float) (DisplayUtils.dip2px(MainApplication.getInstance(), 10.0f) * size)) * 1.0f) / ((float) DisplayUtils.getScreenWidth(MainApplication.getInstance())));
    }
}
