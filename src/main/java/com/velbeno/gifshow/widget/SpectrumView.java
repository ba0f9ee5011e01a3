package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bars that show a song is playing: while the view is shown they rise and fall in turn.
 */
public class SpectrumView extends View {

    static final int BAR_COLOR = 0xFFFF8000;
    static final int BARS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpectrumView(Context context) {
        this(context, null);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setColor(BAR_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = this.getWidth() / (BARS * 2f - 1);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // Each bar follows the same wave, a third of a period after the one before
            double wave = Math.sin(time / 150.0 + i * 2 * Math.PI / BARS);
            float height = this.getHeight() * (0.3f + 0.35f * (float) (wave + 1));
            float left = i * 2 * barWidth;
            canvas.drawRect(left, this.getHeight() - height, left + barWidth, this.getHeight(), this.paint);
        }
        if (this.isShown()) {
            this.postInvalidateDelayed(50);
        }
    }
}
