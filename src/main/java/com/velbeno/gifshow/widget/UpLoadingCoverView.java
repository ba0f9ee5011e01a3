/*
 * Draws an upload progress overlay: a rounded colored cover whose visible part rises from the
 * bottom as progress grows, with the percentage centered on top. Colors, corner radius and text
 * size come from the view's styled attributes. onDraw paints the whole cover into an offscreen
 * layer, clears its top (1 - progress) share, merges the layer back and then writes the text.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.gifshow.R;

public class UpLoadingCoverView extends View {
    private int backgroundColor;
    private Paint backgroundPaint;

    private int textColor;
    private float textSize;
    private Paint textPaint;

    private Paint clearPaint;
    private PorterDuffXfermode clearXfermode;

    private float roundRadius;

    private RectF coverRect;
    private RectF progressRect;
    /**
     * Fraction from 0 to 1; assigning it directly skips setProgress's check and redraw.
     */
    public float progress = 0;

    public UpLoadingCoverView(Context context) {
        this(context, null);
    }

    public UpLoadingCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpLoadingCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UpLoadingCoverView, defStyle, 0);
        // Defaults apply when an attribute is absent; getDimension returns pixels, so the default
        // text size is 14 px.
        backgroundColor = array.getColor(R.styleable.UpLoadingCoverView_background_color, 0xe5f2a670);
        textColor = array.getColor(R.styleable.UpLoadingCoverView_text_color, Color.WHITE);
        roundRadius = array.getDimension(R.styleable.UpLoadingCoverView_round_radius, 0f);
        textSize = array.getDimension(R.styleable.UpLoadingCoverView_text_size, 14f);
        array.recycle();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);

        coverRect = new RectF(0, 0, 0, 0);
        progressRect = new RectF(0, 0, 0, 0);

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The offscreen layer makes CLEAR erase only the cover just drawn, not what lies beneath
        // the view.
        int saveCount = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        coverRect.set(0, 0, w, h);
        canvas.drawRoundRect(coverRect, roundRadius, roundRadius, backgroundPaint);

        // With height 100 and progress 0.3, the top 70 pixels are cleared and the bottom 30 stay
        // colored; at 0 the whole cover is cleared.
        progressRect.set(0, 0, w, h * (1 - progress));
        clearPaint.setXfermode(clearXfermode);
        canvas.drawRect(progressRect, clearPaint);
        // Reset so later uses of clearPaint start without the mode.
        clearPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Places the baseline so the text's top-to-bottom box is centered on the cover's vertical
        // middle.
        float baseline = (coverRect.bottom + coverRect.top - fmi.bottom - fmi.top) / 2;
        // Rounds to a whole percent capped at 100, so 0.456 shows 46%.
        canvas.drawText(String.valueOf(Math.min(Math.round(progress * 100), 100)) + "%", coverRect.centerX(),
                baseline, textPaint);

    }

    public void setProgress(float progress) {
        // Lower values are ignored so progress only rises, but the view is still redrawn.
        if (progress >= this.progress) {
            this.progress = progress;
        }
        invalidate();
    }
}
