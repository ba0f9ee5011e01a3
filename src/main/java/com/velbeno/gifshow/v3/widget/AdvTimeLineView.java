package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.kwai.video.editorsdk2.PreviewPlayer;
import com.velbeno.gifshow.widget.adv.QRangeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The crop editor's timeline: the video's length laid out at pixelsPerSecond, with the ranges
 * given to it drawn over it. Scrolling it by hand moves the play position under the centre.
 */
public class AdvTimeLineView extends HorizontalScrollView {

    /**
     * Where the video is now, in seconds.
     */
    public interface VideoProgressGetter {
        double getVideoPosition();
    }

    /**
     * Pixels of the timeline per second of video.
     */
    public int pixelsPerSecond;
    public boolean userScrolling;
    public boolean flinging;
    public boolean rangeDragging;
    /**
     * Work scheduled on the timeline that is to be dropped when its screen goes away.
     */
    public java.util.TimerTask pendingTask;
    AdvEditTimelineCoreView.TimelineListener listener;
    private final List<QRangeView.RangeViewModel> rangeData = new ArrayList<>();
    private final Paint paint = new Paint();
    private final View content;
    private double videoLength;
    private PreviewPlayer player;
    private int lastScrollX;
    private final Runnable flingCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() != lastScrollX) {
                lastScrollX = getScrollX();
                postDelayed(this, 50);
            } else {
                flinging = false;
                if (listener != null) {
                    listener.onDragEnd(getCurrentTime());
                }
            }
        }
    };

    public AdvTimeLineView(Context context) {
        this(context, null);
    }

    public AdvTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pixelsPerSecond = (int) (40 * context.getResources().getDisplayMetrics().density);
        content = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawRanges(canvas);
            }
        };
        addView(content, new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setVideoInfo(double length, int videoWidth, int videoHeight) {
        videoLength = length;
        content.getLayoutParams().width = (int) (length * pixelsPerSecond) + getWidth();
        content.requestLayout();
    }

    public void bindPlayer(PreviewPlayer player) {
        this.player = player;
    }

    public void setRangeData(List<QRangeView.RangeViewModel> ranges) {
        rangeData.clear();
        rangeData.addAll(ranges);
        content.invalidate();
    }

    /**
     * The time under the centre of the view.
     */
    public double getCurrentTime() {
        return pixelsPerSecond == 0 ? 0 : Math.min(videoLength, getScrollX() / (double) pixelsPerSecond);
    }

    void drawRanges(Canvas canvas) {
        int offset = getWidth() / 2;
        for (QRangeView.RangeViewModel range : rangeData) {
            double[] positions = range.getPositions();
            if (positions == null || positions.length < 2 || range.style == null) {
                continue;
            }
            paint.setColor(range.style.normalColor);
            canvas.drawRect((float) (offset + positions[0] * pixelsPerSecond), 0,
                    (float) (offset + positions[positions.length - 1] * pixelsPerSecond), content.getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                userScrolling = true;
                if (listener != null) {
                    listener.onDragStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userScrolling = false;
                flinging = true;
                lastScrollX = getScrollX();
                postDelayed(flingCheck, 50);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if ((userScrolling || flinging) && listener != null) {
            listener.onSeek(getCurrentTime());
        }
    }
}
