package com.velbeno.gifshow.widget.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.velbeno.gifshow.music.Lyrics;

import java.util.List;

/**
 * Shows timed lyrics around the line sung at the current time. The layout type places that line:
 * 0 at the top after topPaddingLine empty lines, 1 in the middle, 2 at the bottom. maxLine limits
 * the lines shown (-1 for as many as fit). Highlight colours the current line, kara fills it
 * character by character as it is sung, fading edge fades the lines away from it and gradient
 * shades the text from top to bottom.
 */
public class LyricsView extends View {
    public static final int LAYOUT_TOP = 0;
    public static final int LAYOUT_CENTER = 1;
    public static final int LAYOUT_BOTTOM = 2;

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int HIGHLIGHT_COLOR = 0xFFFF8000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Lyrics lyrics;
    private int currentLine = -1;
    private int currentTime;
    private int maxLine = -1;
    private int topPaddingLine;
    private int layoutType = LAYOUT_TOP;
    private boolean enableKara;
    private boolean enableHighlight = true;
    private boolean enableGradient;
    private boolean enableFadingEdge;

    public LyricsView(Context context) {
        this(context, null);
    }

    public LyricsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(TEXT_COLOR);
        paint.setShadowLayer(4, 0, 1, 0x80000000);
        highlightPaint.set(paint);
        highlightPaint.setColor(HIGHLIGHT_COLOR);
    }

    public void setLyrics(Lyrics lyrics) {
        this.lyrics = lyrics;
        reset();
    }

    /**
     * Back to the time before the first line.
     */
    public void reset() {
        currentLine = -1;
        currentTime = 0;
        invalidate();
    }

    /**
     * Moves to the line sung at time (ms). The view redraws when the line changes, while a kara
     * line fills, or when force is set.
     */
    public void updateTime(int time, boolean force) {
        currentTime = time;
        int line = findLine(time);
        if (force || line != currentLine || enableKara) {
            currentLine = line;
            invalidate();
        }
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
        invalidate();
    }

    public void setTopPaddingLine(int topPaddingLine) {
        this.topPaddingLine = topPaddingLine;
        invalidate();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        invalidate();
    }

    public void setEnableKara(boolean enableKara) {
        this.enableKara = enableKara;
        invalidate();
    }

    public void setEnableHighlight(boolean enableHighlight) {
        this.enableHighlight = enableHighlight;
        invalidate();
    }

    public void setEnableGradient(boolean enableGradient) {
        this.enableGradient = enableGradient;
        paint.setShader(null);
        invalidate();
    }

    public void setEnableFadingEdge(boolean enableFadingEdge) {
        this.enableFadingEdge = enableFadingEdge;
        invalidate();
    }

    private int findLine(int time) {
        int line = -1;
        if (lyrics != null) {
            List<Lyrics.Line> lines = lyrics.mLines;
            for (int i = 0; i < lines.size() && lines.get(i).mStart <= time; i++) {
                line = i;
            }
        }
        return line;
    }

    private float lineHeight() {
        return paint.getFontSpacing() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lines = maxLine > 0 ? maxLine : 2;
        int height = (int) (lineHeight() * lines) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyrics == null || lyrics.mLines.isEmpty()) {
            return;
        }
        List<Lyrics.Line> lines = lyrics.mLines;
        float lineHeight = lineHeight();
        int fit = (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
        int shown = Math.max(1, maxLine > 0 ? Math.min(maxLine, fit) : fit);
        int current = Math.max(currentLine, 0);
        // The slot of the current line among the shown slots
        int slot;
        if (layoutType == LAYOUT_BOTTOM) {
            slot = Math.max(0, shown - 2);
        } else if (layoutType == LAYOUT_CENTER) {
            slot = shown / 2;
        } else {
            slot = Math.min(topPaddingLine, shown - 1);
        }
        if (enableGradient) {
            paint.setShader(new LinearGradient(0, getPaddingTop(), 0, getHeight() - getPaddingBottom(),
                    TEXT_COLOR, 0x80FFFFFF, Shader.TileMode.CLAMP));
        }
        float x = getWidth() / 2f;
        float top = getPaddingTop() - paint.ascent();
        for (int i = 0; i < shown; i++) {
            int index = current - slot + i;
            if (index < 0 || index >= lines.size()) {
                continue;
            }
            Lyrics.Line line = lines.get(index);
            float y = top + i * lineHeight;
            int alpha = 255;
            if (enableFadingEdge) {
                alpha = Math.max(40, 255 - Math.abs(i - slot) * 255 / Math.max(1, shown));
            }
            paint.setAlpha(alpha);
            boolean isCurrent = index == currentLine;
            if (isCurrent && enableHighlight && !enableKara) {
                canvas.drawText(line.mText, x, y, highlightPaint);
            } else {
                canvas.drawText(line.mText, x, y, paint);
            }
            if (isCurrent && enableKara) {
                drawKara(canvas, line, x, y);
            }
        }
        paint.setAlpha(255);
    }

    /**
     * Draws the sung part of the line over it in the highlight colour. A line without character
     * timing fills over the time until the next line.
     */
    private void drawKara(Canvas canvas, Lyrics.Line line, float x, float y) {
        float width = paint.measureText(line.mText);
        float sung = 0;
        int elapsed = currentTime - line.mStart;
        if (line.mMeta.isEmpty()) {
            int index = lyrics.mLines.indexOf(line);
            int end = index + 1 < lyrics.mLines.size() ? lyrics.mLines.get(index + 1).mStart : line.mStart + 3000;
            sung = width * Math.min(1f, elapsed / (float) Math.max(1, end - line.mStart));
        } else {
            for (Lyrics.Meta meta : line.mMeta) {
                if (elapsed < meta.mStart || meta.mPosition >= line.mText.length()) {
                    break;
                }
                float before = paint.measureText(line.mText, 0, meta.mPosition);
                float charWidth = paint.measureText(line.mText, meta.mPosition, meta.mPosition + 1);
                float part = meta.mDuration <= 0 ? 1f : Math.min(1f, (elapsed - meta.mStart) / (float) meta.mDuration);
                sung = before + charWidth * part;
            }
        }
        float left = x - width / 2;
        canvas.save();
        canvas.clipRect(left, y + paint.ascent(), left + sung, y + paint.descent());
        canvas.drawText(line.mText, x, y, highlightPaint);
        canvas.restore();
    }
}
