/*
 * Draws a progress bar that keeps a list of recorded progress marks, paints a thin white divider
 * at each mark, can shade the span between the last two marks, and draws a pulsing blink drawable
 * at the current progress. The pulse runs on its own HandlerThread: a Handler on that thread's
 * looper steps the alpha every 50 ms while animating is true, then asks the UI to redraw with
 * postInvalidate. The thread and handler are created in onFinishInflate, or on attach if they are
 * missing, and torn down on detach. startBlink, stopBlink, stepAlpha, onDraw and the handler's
 * tick all lock the view itself, so the alpha and flag change together.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

import java.util.LinkedList;

public class BlinkProgressBar extends ProgressBar {
    /**
     * Fills the span from the second-to-last mark, or 0 when there is only one mark, to the last
     * mark; drawn only while drawPrevious is true.
     */
    private Drawable previousDrawable;
    private Drawable segmentDrawable;
    /**
     * Set directly by callers; hidePrevious clears it and redraws, and nothing in this class sets
     * it to true.
     */
    public boolean drawPrevious;
    private Drawable blinkDrawable;
    /**
     * Alpha from 0 to 255 applied to blinkDrawable in onDraw; stepAlpha moves it by blinkStep and
     * clamps it.
     */
    private int blinkAlpha = 255;
    private int blinkStep = -10;
    /**
     * Bound to animThread's looper; null before inflation and after detach, so every use checks it
     * first.
     */
    Handler animHandler;
    boolean animating = true;
    private HandlerThread animThread;

    public BlinkProgressBar(Context context) {
        super(context);

        initDrawables();
    }

    public BlinkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawables();
    }

    public BlinkProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDrawables();
    }

    private void initDrawables() {
        previousDrawable = new ColorDrawable(getResources().getColor(AppResources.ColorRes.surface_color2_normal));
        segmentDrawable = new ColorDrawable(Color.WHITE);
    }

    public void setBlinkDrawable(Drawable blinkDrawable) {
        this.blinkDrawable = blinkDrawable;
    }

    /**
     * Adds the current progress only if it is above the last mark, so marks stay strictly
     * increasing: with marks [30, 50], progress 50 adds nothing and progress 60 gives [30, 50,
     * 60].
     */
    public final void recordProgress() {
        int progress = getProgress();
        if (!hasMarks() || progress > progressMarks.getLast()) {
            progressMarks.add(progress);
        }
    }

    public final void hidePrevious() {
        drawPrevious = false;
        invalidate();
    }

    public final boolean hasMarks() {
        return !progressMarks.isEmpty();
    }

    /**
     * Clearing pending messages first keeps a single tick chain running; before the handler exists
     * this does nothing.
     */
    public final synchronized void startBlink() {
        if (animHandler != null) {
            animating = true;
            animHandler.removeCallbacksAndMessages(null);
            animHandler.sendEmptyMessageDelayed(99, 50);
        }
    }

    /**
     * Alpha goes back to fully opaque so the blink drawable stays visible while still; removing
     * messages ends the tick chain.
     */
    public final synchronized void stopBlink() {
        animating = false;
        blinkAlpha = 0xff;
        if (blinkDrawable != null)
            blinkDrawable.setAlpha(blinkAlpha);
        if (animHandler != null)
            animHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // animating starts true, so the first tick after 1000 ms starts the pulse without any call
        // to startBlink.
        animThread = new HandlerThread("anim");
        animThread.start();
        animHandler = new Handler(animThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 99:

                        // Copied to a local because onDetachedFromWindow can null the field from
                        // the UI thread while this runs on the anim thread.
                        Handler animHnd = animHandler;
                        if (animHnd != null) {
                            synchronized (BlinkProgressBar.this) {
                                // animating is checked under the same lock stopBlink takes, so
                                // once stopBlink returns no new tick remains queued.
                                if (animating) {
                                    stepAlpha();
                                    // Rescheduled every 50 ms while animating.
                                    animHnd.sendEmptyMessageDelayed(99, 50);
                                }
                            }
                            try {
                                // postInvalidate is used because this runs on the anim thread, not
                                // the UI thread.
                                postInvalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        animHandler.sendEmptyMessageDelayed(99, 1000);
    }

    public LinkedList<Integer> progressMarks = new LinkedList<Integer>();

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasMarks()) {
            Rect rect = getProgressDrawable().getBounds();
            if (drawPrevious) {
                int previous = 0;
                if (progressMarks.size() >= 2) {
                    previous = progressMarks.get(progressMarks.size() - 2);
                }

                int current = progressMarks.getLast();
                // Example: max 100, bar right edge 400 px, marks [20, 50] give a fill from x 80 to
                // x 200.
                previousDrawable.setBounds((int) (previous * 1.0f / getMax() * rect.right), rect.top, (int) (current * 1.0f / getMax() * rect.right), rect.bottom);
                previousDrawable.draw(canvas);
            }

            for (Integer progressMark : progressMarks) {
                // Each divider is 2 dp wide and ends at the mark's x: mark 50 of 100 on a 400 px
                // bar with 2 dp = 4 px spans x 196 to 200.
                int left = (int) (progressMark * rect.right * 1.0f / getMax()) - DisplayUtils.dpToPx(MainApplication.getInstance(), 2.0F);
                segmentDrawable.setBounds(left,
                        rect.top, DisplayUtils.dpToPx(MainApplication.getInstance(), 2.0F) + left, rect.bottom);
                segmentDrawable.draw(canvas);
            }
        }

        if (blinkDrawable == null || getProgressDrawable() == null)
            return;

        int blinkDrawableWidth = blinkDrawable.getIntrinsicWidth();

        Rect rect = getProgressDrawable().getBounds();

        // The blink drawable starts at the current progress x, keeps its intrinsic width and fills
        // the bar's height.
        int x = (int) (rect.right * (getProgress() * 1.0f / getMax()));
        blinkDrawable.setBounds(x, rect.top, x + blinkDrawableWidth, rect.bottom);
        blinkDrawable.setAlpha(blinkAlpha);
        blinkDrawable.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilds the thread when the view is attached again after detach cleared both fields,
        // and for views made in code, where inflation never calls onFinishInflate.
        if (animHandler == null && animThread == null)
            onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animHandler != null) {
            animHandler.removeMessages(99);
            animHandler = null;
        }

        if (animThread != null) {
            try {
                animThread.quit();
            } catch (Exception e) {
            }
            animThread = null;
        }
    }


    /**
     * Makes a triangle wave: from 255 it drops by 10 per tick to 5, clamps to 0, then climbs 10,
     * 20 ... 250 and clamps to 255, so each half takes 26 ticks, about 1.3 s at 50 ms.
     */
    final synchronized void stepAlpha() {
        if (blinkAlpha >= 0xff)
            blinkStep = -10;
        else if (blinkAlpha <= 0)
            blinkStep = 10;

        blinkAlpha += blinkStep;

        if (blinkAlpha > 0xff)
            blinkAlpha = 0xff;
        else if (blinkAlpha < 0)
            blinkAlpha = 0;
    }
}
