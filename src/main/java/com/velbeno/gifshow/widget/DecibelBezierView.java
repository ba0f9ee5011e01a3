package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loudness of the voice being recorded, drawn as a wave whose height follows the volume.
 */
public class DecibelBezierView extends View {

    static final int WAVE_COLOR = 0xFFFF8000;
    static final int WAVES = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float volume;
    private float phase;

    public DecibelBezierView(Context context) {
        this(context, null);
    }

    public DecibelBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(WAVE_COLOR);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param volume from 0 (silence) to 1 (loud)
     */
    public void setVolume(float volume) {
        this.volume = Math.max(0, Math.min(1, volume));
        // Each new level moves the wave on a little, so it flows while there is sound
        this.phase += 0.5f;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = this.getWidth();
        float middle = this.getHeight() / 2f;
        float amplitude = middle * Math.max(0.05f, this.volume);
        float step = width / (WAVES * 2);
        float shift = (this.phase % 2) * step;
        this.path.reset();
        this.path.moveTo(-2 * step + shift, middle);
        for (int i = -2; i < WAVES * 2; i++) {
            float x = i * step + shift;
            this.path.quadTo(x + step / 2, (i % 2 == 0 ? middle - amplitude : middle + amplitude), x + step, middle);
        }
        canvas.drawPath(this.path, this.paint);
    }
}
