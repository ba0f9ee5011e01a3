package com.velbeno.gifshow.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.PreviewBitmapContainer;
import com.velbeno.gifshow.widget.trimvideo.LinearBitmapContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of the text, sticker, effect and magic finger editors: the ranges of the edits
 * over the strip of the video's frames, the time under the centre being the play position. A
 * tap on a range selects it, a drag of a selected range's end moves that end, and a tap
 * elsewhere seeks; the listener decides what each of these does to the project.
 */
public class EditorTimeLineView extends HorizontalScrollView {
    private final List<ITimelineView.IRangeView.RangeModel> ranges = new ArrayList<>();
    private final Paint paint = new Paint();
    private final LinearBitmapContainer content;
    private final PreviewBitmapContainer frames = new PreviewBitmapContainer();
    private ITimelineView.DragListener listener;
    private ITimelineView.RangeParams state;
    private ITimelineView.IRangeView.RangeModel touchedRange;
    private ITimelineView.IRangeView.RangeHandler touchedHandler;
    private float lastX;
    private float downX;
    private boolean userPersistScroll;
    public boolean isTouching;
    public boolean isDragging;
    /**
     * Posted after a range changed, to draw the timeline again.
     */
    public final Runnable changeRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    public final Runnable refreshRunnable = changeRunnable;

    public EditorTimeLineView(Context context) {
        this(context, null);
    }

    public EditorTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        content = new LinearBitmapContainer(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawRanges(canvas);
            }
        };
        content.setAdapter(frames);
        frames.listener = new PreviewBitmapContainer.OnReadyListener() {
            @Override
            public void onReady() {
                content.postInvalidate();
            }
        };
        addView(content, new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    /**
     * The timeline's scale and length: scale is pixels per second (or comes from the thumbnails),
     * maxWidth the length in pixels (or comes from the duration).
     */
    public void setTimelineState(ITimelineView.RangeParams state) {
        this.state = state;
        refresh();
    }

    public void setTimelineListener(ITimelineView.DragListener listener) {
        this.listener = listener;
    }

    public EditorTimeLineView setRanges(List<? extends ITimelineView.IRangeView.RangeModel> models) {
        ranges.clear();
        ranges.addAll(models);
        return this;
    }

    public List<ITimelineView.IRangeView.RangeModel> getViewModels() {
        return ranges;
    }

    /**
     * The strip starts at the centre, where time 0 is, and holds the thumbnails, each from the
     * middle of its time.
     */
    public void refresh() {
        int width = state == null ? 0 : state.maxWidth > 0 ? state.maxWidth
                : (int) Math.round(state.duration * getPixelsForSecond());
        if (state != null) {
            frames.height = state.height;
            frames.duration = state.duration;
            frames.frameCount = state.secondsPerThumbnail > 0 ? (int) Math.ceil(state.duration / state.secondsPerThumbnail) : 7;
            // Each frame is as wide as its time on the timeline's scale, so it sits over that time.
            frames.width = (int) Math.round(getPixelsForSecond()
                    * (state.secondsPerThumbnail > 0 ? state.secondsPerThumbnail : state.duration / frames.frameCount));
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (content.getMinimumWidth() != width + getWidth() || params.leftMargin != getWidth() / 2) {
            content.setMinimumWidth(width + getWidth());
            params.leftMargin = getWidth() / 2;
            content.requestLayout();
        }
        content.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(changeRunnable);
    }

    /**
     * The scale when one is set; else one thumbnail per secondsPerThumbnail; else seven
     * thumbnails across the whole video.
     */
    public int getPixelsForSecond() {
        if (state == null) {
            return 1;
        }
        if (state.scale > 0) {
            return (int) state.scale;
        }
        if (state.secondsPerThumbnail > 0 && state.thumbnailWidth > 0) {
            return Math.max(1, (int) (state.thumbnailWidth / state.secondsPerThumbnail));
        }
        if (state.duration > 0 && state.thumbnailWidth > 0) {
            return Math.max(1, (int) (state.thumbnailWidth * 7 / state.duration));
        }
        return 1;
    }

    /**
     * The time under the centre of the view.
     */
    public double getCurrentViewTime() {
        return getScrollX() / (double) getPixelsForSecond();
    }

    public void scrollToTime(double time, boolean smooth) {
        if (isTouching && !userPersistScroll) {
            return;
        }
        int x = (int) Math.round(time * getPixelsForSecond());
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    /**
     * While set, the timeline follows the play position even under the user's finger.
     */
    public void setIsUserPersistScroll(boolean persist) {
        userPersistScroll = persist;
    }

    public void updateRange(ITimelineView.IRangeView.RangeModel model) {
        content.invalidate();
    }

    public void invalidateRange(ITimelineView.IRangeView.RangeModel model) {
        model.style = null;
        content.invalidate();
    }

    /**
     * The range's drag is over: it is no longer being handled.
     */
    public void commitRange(ITimelineView.IRangeView.RangeModel model) {
        model.active = false;
        model.handler = ITimelineView.IRangeView.RangeHandler.NONE;
        content.invalidate();
    }

    /**
     * Marks the range selected, or every range not selected when model is null.
     */
    public void setRangeSelected(ITimelineView.IRangeView.RangeModel model, boolean selected) {
        for (ITimelineView.IRangeView.RangeModel range : ranges) {
            if (model == null || range == model) {
                range.leftSelected = selected;
                range.rightSelected = selected;
                range.active = selected;
            }
        }
        content.invalidate();
    }

    public void selectRange(ITimelineView.IRangeView.RangeModel model) {
        setRangeSelected(model, true);
    }

    void drawRanges(Canvas canvas) {
        int pps = getPixelsForSecond();
        for (ITimelineView.IRangeView.RangeModel range : ranges) {
            if (!range.visible) {
                continue;
            }
            ITimelineView.IRangeView.RangeModel.ColorStyle style = range.getStyle();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(range.active ? style.selectedColor : style.normalColor);
            float left = (float) (range.getLeft() * pps);
            float right = (float) (range.getLength() * pps);
            canvas.drawRect(left, 0, right, content.getHeight(), paint);
            if (range.active) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(style.borderColor);
                canvas.drawRect(left, 0, right, content.getHeight(), paint);
            }
        }
    }

    private double timeAt(float x) {
        return (x + getScrollX() - getWidth() / 2) / (double) getPixelsForSecond();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double time = timeAt(event.getX());
        double slop = 24.0 / getPixelsForSecond();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                downX = lastX = event.getX();
                touchedRange = null;
                touchedHandler = null;
                for (ITimelineView.IRangeView.RangeModel range : ranges) {
                    if (range.active && range.editable && Math.abs(time - range.getLeft()) < slop) {
                        touchedRange = range;
                        touchedHandler = ITimelineView.IRangeView.RangeHandler.LEFT;
                    } else if (range.active && range.editable && Math.abs(time - range.getLength()) < slop) {
                        touchedRange = range;
                        touchedHandler = ITimelineView.IRangeView.RangeHandler.RIGHT;
                    } else if (touchedRange == null && time >= range.getLeft() && time <= range.getLength()) {
                        touchedRange = range;
                    }
                }
                if (touchedHandler != null) {
                    touchedRange.handler = touchedHandler;
                    isDragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging && listener != null) {
                    listener.onDragHandle(touchedHandler, touchedRange, (event.getX() - lastX) / getPixelsForSecond());
                    lastX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                if (isDragging) {
                    isDragging = false;
                    if (listener != null) {
                        listener.onDragRange(touchedRange, touchedHandler == ITimelineView.IRangeView.RangeHandler.LEFT
                                ? touchedRange.getLeft() : touchedRange.getLength());
                    }
                    return true;
                }
                if (Math.abs(event.getX() - downX) < 12 && listener != null) {
                    if (touchedRange != null) {
                        listener.onReleaseRange(touchedRange);
                    } else {
                        listener.onTouchTimeline(time);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
