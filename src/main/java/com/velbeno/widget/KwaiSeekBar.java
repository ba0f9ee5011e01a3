/*
 * A SeekBar whose track is built in code from two rounded rectangles. The background shape is full
 * width, and the progress shape is clipped from the left to the current level. The thumb drawable
 * switches between a normal and a gray version as the bar is enabled or disabled. An inner proxy
 * is installed as the base class's change listener. It records whether a drag is in progress and
 * forwards each event to the listener callers set. When progress text is enabled, onDraw uses that
 * drag flag to draw the current value centered above the thumb.
 */
package com.velbeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

public class KwaiSeekBar extends SeekBar {
    /**
     * When true, the next onDraw draws the text once even outside a drag, then clears the flag.
     */
    private boolean forceTextUpdate;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, as set by the proxy, and read by
     * onDraw.
     */
    private boolean isTracking;
    private boolean showProgressText;
    protected Drawable thumbDrawable;
    private Paint textPaint;
    /**
     * The caller's listener. The base class only ever holds the proxy, which forwards to this
     * field when it is non-null.
     */
    private SeekBar.OnSeekBarChangeListener userSeekListener;

    /** Tracks touch state for the progress text and forwards all events to the user's listener. */
    final class SeekBarListenerProxy implements SeekBar.OnSeekBarChangeListener {
        SeekBarListenerProxy() {
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (KwaiSeekBar.this.userSeekListener != null) {
                KwaiSeekBar.this.userSeekListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            KwaiSeekBar.this.isTracking = true;
            if (KwaiSeekBar.this.userSeekListener != null) {
                KwaiSeekBar.this.userSeekListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            KwaiSeekBar.this.isTracking = false;
            if (KwaiSeekBar.this.userSeekListener != null) {
                KwaiSeekBar.this.userSeekListener.onStopTrackingTouch(seekBar);
            }
        }
    }

    public KwaiSeekBar(Context context) {
        this(context, null);
    }

    public KwaiSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwaiSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values come back in the order of the KwaiSeekBar array, so the index constants pick them
        // out; the TypedArray is recycled once reading is done.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.KwaiSeekBar);
        int backgroundColor = typedArray.getColor(AppResources.StyleableIds.KwaiSeekBar_KwaiSeekBarBackground, 0);
        int progressColor = typedArray.getColor(AppResources.StyleableIds.KwaiSeekBar_KwaiSeekBarProgress, 0);
        // This single dimension is used below as both the corner radius and the text size.
        int roundRadius = typedArray.getDimensionPixelSize(AppResources.StyleableIds.KwaiSeekBar_KwaiSeekBarProgressTextSize, 0);
        this.showProgressText = typedArray.getBoolean(AppResources.StyleableIds.KwaiSeekBar_KwaiSeekBarDisplayProgressText, false);
        this.thumbDrawable = getResources().getDrawable(AppResources.DrawableIds.edit_btn_slider);
        // Top padding leaves room for the text: the margin plus the text size, e.g. 6 + 24 = 30
        // px. Without progress text it is 0.
        int textTopPadding = this.showProgressText ? getResources().getDimensionPixelOffset(AppResources.DimenIds.seek_bar_progress_text_margin) + roundRadius : 0;
        if (this.showProgressText) {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            this.textPaint = new Paint(1);
            this.textPaint.setTextSize(roundRadius);
            this.textPaint.setColor(progressColor);
        }
        RectF cateRectF = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        // Eight values, an x and y radius for each of the four corners, all equal.
        float[] filletRadius = {roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};
        RoundRectShape bgShape = new RoundRectShape(filletRadius, cateRectF, filletRadius);
        ShapeDrawable bgDrawable = new ShapeDrawable(bgShape);
        bgDrawable.getPaint().setColor(backgroundColor);
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);
        RoundRectShape proShape = new RoundRectShape(filletRadius, cateRectF, filletRadius);
        ShapeDrawable proDrawable = new ShapeDrawable(proShape);
        proDrawable.getPaint().setColor(progressColor);
        proDrawable.getPaint().setStyle(Paint.Style.FILL);
        // ProgressBar sets the level of the layer whose id is progress, and a left-gravity
        // horizontal ClipDrawable shows only that fraction of the progress shape.
        ClipDrawable clip = new ClipDrawable(proDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable drawables = new LayerDrawable(new Drawable[]{bgDrawable, clip});
        // These ids let ProgressBar find the background and progress layers inside the
        // LayerDrawable.
        drawables.setId(0, android.R.id.background);
        drawables.setId(1, android.R.id.progress);
        setProgressDrawable(drawables);
        setThumb(this.thumbDrawable);
        // Half the thumb width on each side lets the thumb's center reach both ends of the track
        // without being cut off.
        setPadding(this.thumbDrawable.getIntrinsicWidth() / 2, textTopPadding, this.thumbDrawable.getIntrinsicWidth() / 2, 0);
        typedArray.recycle();
        // Calls super directly, because the overridden setter below only stores the listener and
        // would not install the proxy.
        super.setOnSeekBarChangeListener(new SeekBarListenerProxy());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // A fresh drawable is fetched on each call, and setThumb takes it before the view is
            // redrawn.
            this.thumbDrawable = getResources().getDrawable(AppResources.DrawableIds.edit_btn_slider);
        } else {
            this.thumbDrawable = getResources().getDrawable(AppResources.DrawableIds.edit_btn_slider_gray);
        }
        setThumb(this.thumbDrawable);
        postInvalidate();
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // Deliberately does not call super, so the proxy stays installed; passing null only stops
        // the forwarding.
        this.userSeekListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if ((this.showProgressText && this.isTracking) || this.forceTextUpdate) {
            this.forceTextUpdate = false;
            // Below a max of 100 the raw progress is shown; otherwise it is a whole percentage.
            // For example, max 200 with progress 50 shows 25, and max 50 with progress 30 shows
            // 30.
            String text = String.valueOf(getMax() < 100 ? getProgress() : (getProgress() * 100) / getMax());
            float mid = this.textPaint.measureText(text);
            // Centers the text over the thumb's current bounds. The text size is used as the
            // baseline y, which keeps the text inside the top padding set in the constructor.
            canvas.drawText(text, this.thumbDrawable.getBounds().left + ((this.thumbDrawable.getIntrinsicWidth() - mid) / 2.0f), this.textPaint.getTextSize(), this.textPaint);
        }
        super.onDraw(canvas);
    }
}
