/*
 * Renders one line of bold, anti-aliased text, with an optional icon to its left, into an
 * ARGB_8888 bitmap sized to fit. The text's width and font height are measured and rounded up to
 * whole pixels. The icon's width is added to the horizontal size, and the vertical size is the
 * larger of the text height and the icon height. Both the icon and the text are centred
 * vertically.
 */
package com.ralviria.recordlib.service.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextBitmapUtils {
    /**
     * @param paint
     * @param str
     * @return 文本画外框的宽度
     */
    public static float measureTextWidth(Paint paint, String str){
        return paint.measureText(str);
    }
    /**
     * @param paint
     * @return 文字画外框的行高FontMetrics
     */
    public static float getTextHeight(Paint paint){
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this is the full glyph extent. Example: ascent -30 and descent 8
        // give 38.
        return fm.descent - fm.ascent;
    }
    /**
     * @param paint
     * @return 文字画外框相对于外框顶部的y坐标偏移
     */
    public static float getBaselineOffset(Paint paint){
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Distance from the top of the text box to the baseline. With a leading of 0 this equals
        // -ascent.
        return (fm.leading - fm.ascent);
    }

    public static Bitmap createTextBitmap(String text, int textColor, float textSize, Bitmap icon){
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        float textWidth = measureTextWidth(paint, text);
        float rawHeight = getTextHeight(paint);
        // Despite the names, height holds the bitmap's horizontal size and width its vertical
        // size. Both round up, so 57.3 becomes 58 and 57.0 stays 57.
        int height = (textWidth % 1.0f == 0) ? (int)textWidth : (int)textWidth + 1;
        int width = (rawHeight % 1.0f == 0) ? (int)rawHeight : (int)rawHeight + 1;
        if (icon != null){
            height += icon.getWidth();
            if (icon.getHeight() > width) {
                width = icon.getHeight();
            }
        }
        // Math.max keeps the horizontal size at least 1 for empty text, because
        // Bitmap.createBitmap rejects a size of zero.
        Bitmap textBitmap = Bitmap.createBitmap(Math.max(1, height), width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        if (icon != null) {
            canvas.drawBitmap(icon, 0, (width - icon.getHeight())/2, paint);
            // The text starts where the icon ends. Example: a 40 px bitmap with a 38 px text
            // height and a baseline offset of 30 draws at y = 31.
            canvas.drawText(text, icon.getWidth(), (width - rawHeight) / 2 + getBaselineOffset(paint), paint);
        } else {
            canvas.drawText(text, 0, (width - rawHeight) / 2 + getBaselineOffset(paint), paint);
        }
        canvas.save();
        return textBitmap;
    }
    public static Bitmap createTextBitmap(String text, int textColor, float textSize){

        return createTextBitmap(text, textColor, textSize, null);
    }

}
