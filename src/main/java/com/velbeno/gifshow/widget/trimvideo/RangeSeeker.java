/*
 * Lets the user drag a left and a right slider to pick a range [start, end] in pixels between 0
 * and maxWidth. Positions are the sliders' left margins: start is the left slider's margin, and
 * end is the right slider's margin minus the left slider's width, so the sliders touch at zero
 * length. updateSliderPositions moves both sliders, resizes the frame between them and refreshes
 * start and end. Drags report through the listener, while setMaxWidth, setStart and setEnd change
 * the range without notifying it.
 */
package com.velbeno.gifshow.widget.trimvideo;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

public class RangeSeeker extends RelativeLayout {

    @BindView(R.id.notification_main_column)
    View mLeftSlider;
    @BindView(R.id.cancel_action)
    View mRangeFrame;
    @BindView(R.id.right_side)
    View mRightSlider;

    private int maxWidth;
    private int start;
    private int end;

    /**
     * Slider being dragged, set on touch down and cleared on release or cancel. While it is null,
     * moves fall through to the superclass.
     */
    private View activeSlider;
    private int sliderStartLeft;   // slider view left position at start dragging.
    private int touchStartX;     // the start X position of touch.

    private RangeChangeListener rangeChangeListener;

    public RangeSeeker(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(AppResources.Layout2.range_seeker, this, true);
        ButterKnife.bind(this);
    }

    public RangeSeeker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(AppResources.Layout2.range_seeker, this, true);
        ButterKnife.bind(this);
    }

    public RangeSeeker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(AppResources.Layout2.range_seeker, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left hit area runs from the view's edge to the left slider's right side plus
                // the left padding. The right one runs from the right slider to the view's right
                // edge, so a touch beside a slider still grabs it.
                RectF leftRect = new RectF(0, mLeftSlider.getTop(), mLeftSlider.getRight() + getPaddingLeft(), mLeftSlider.getBottom());
                RectF rightRect = new RectF(mRightSlider.getLeft(), mRightSlider.getTop(), getWidth(), mRightSlider.getBottom());
                if (leftRect.contains(event.getX(), event.getY())) {
                    activeSlider = mLeftSlider;
                    sliderStartLeft = mLeftSlider.getLeft();
                    touchStartX = (int) event.getX();
                    return true;
                } else if (rightRect.contains(event.getX(), event.getY())){
                    activeSlider = mRightSlider;
                    sliderStartLeft = mRightSlider.getLeft();
                    touchStartX = (int) event.getX();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartX = 0;
                sliderStartLeft = 0;
                activeSlider = null;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (activeSlider != null) {
                    // The new left edge is the slider's starting left plus the finger's horizontal
                    // travel since touch down.
                    int left = sliderStartLeft + (int) (event.getX() - touchStartX);
                    if (activeSlider == mLeftSlider) {
                        // Keeps the left slider between 0 and the point where it touches the right
                        // slider.
                        left = Math.max(Math.min(left, mRightSlider.getLeft() - mLeftSlider.getWidth()), 0);
                        updateSliderPositions(left, mRightSlider.getLeft());
                        if (rangeChangeListener != null) {
                            rangeChangeListener.onStartChanged(left);
                        }
                    } else if (activeSlider == mRightSlider) {
                        // Keeps the right slider between touching the left slider and maxWidth
                        // plus the left slider's width. With 40 px sliders and maxWidth 600, a
                        // drag to 700 stops at 640, which reports end 600.
                        left = Math.min(Math.max(left, mLeftSlider.getLeft() + mLeftSlider.getWidth()), maxWidth + mLeftSlider.getWidth());
                        updateSliderPositions(mLeftSlider.getLeft(), left);
                        if (rangeChangeListener != null) {
                            rangeChangeListener.onEndChanged(left - mLeftSlider.getWidth());
                        }
                    }
                    requestLayout();
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void updateSliderPositions(int leftPos, int rightPos) {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) mLeftSlider.getLayoutParams();
        leftParams.leftMargin = leftPos;

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mRightSlider.getLayoutParams();
        rightParams.leftMargin = rightPos;

        // Frame width is the right position minus the left position, minus the slider_width
        // dimension, plus 4 dp.
        mRangeFrame.getLayoutParams().width = (int) (rightPos - leftPos - getResources().getDimension(AppResources.Dimen.slider_width) + DisplayUtils.dipToPx(MainApplication.getInstance(), 4));

        start = leftPos;
        end = rightPos - mLeftSlider.getWidth();
        requestLayout();
    }

    public void setOnRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        this.start = 0;
        this.end = this.maxWidth;
        // Starts with the full range: the left slider at 0 and the right slider at maxWidth plus
        // the slider_width dimension.
        updateSliderPositions(0, (int)(maxWidth + getResources().getDimension(AppResources.Dimen.slider_width)));
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getContentWidth() {
        return getEnd() - getStart();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int position) {
        this.start = position;
        // Neither setter clamps or notifies the listener. Each keeps the other end and rebuilds
        // both slider positions from start and end.
        updateSliderPositions(this.start, this.end + mLeftSlider.getWidth());
    }

    public void setEnd(int position) {
        this.end = position;
        updateSliderPositions(this.start, this.end + mLeftSlider.getWidth());
    }

    interface RangeChangeListener {

        void onStartChanged(int start);

        void onEndChanged(int end);

    }

}
