package com.velbeno.gifshow.widget.trimvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

/**
 * The clip screen's trimmer: the video's frames in a strip that scrolls under a range with two
 * handles, over a ruler in seconds. The view's width shows standardDuration of video; the range
 * is reported in milliseconds of the video and in frames.
 */
public class VideoTrimmer extends FrameLayout {

    /**
     * The frames of the video the strip shows, each frameDurationMs long.
     */
    public interface FrameSource {
        int getFrameCount();

        int getFrameHeight();

        long getFrameDurationMs();

        int getTotalFrames();

        Bitmap getFrame(int index);
    }

    public interface TrimListener {
        void onRangeDragStart();

        void onStartFrameChanged(int frameIndex);

        void onEndFrameChanged(int frameIndex);

        /**
         * The range from left to right in milliseconds of the video, and its first and last
         * frames.
         */
        void onRangeChanged(float left, float right, int startFrameIndex, int endFrameIndex);
    }

    CustomHorizontalScroller mVideoScroller;
    RangeSeeker mRangeSeeker;
    GraduationRulerView mGraduationRulerView;
    LinearBitmapContainer mVideoFrameContainer;
    ImageView mLeftDimCover;
    ImageView mRightDimCover;
    View mProgressBar;

    private TrimListener listener;
    private FrameSource frameSource;
    private int standardDuration;
    private int startFrame = -1;
    private int endFrame = -1;
    private boolean dragging;

    public VideoTrimmer(Context context) {
        super(context);
    }

    public VideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnVideoRangeChangeListener(TrimListener listener) {
        this.listener = listener;
    }

    /**
     * The milliseconds of video that the trimmer's width shows.
     */
    public void setStandardDuration(int durationMs) {
        this.standardDuration = durationMs;
    }

    private float msPerPixel() {
        return getWidth() <= 0 ? 0 : standardDuration / (float) getWidth();
    }

    public void setFrameAdapter(FrameSource source) {
        this.frameSource = source;
        final int contentWidth = getWidth();
        final int itemWidth = standardDuration <= 0 ? 0
                : (int) (contentWidth * source.getFrameDurationMs() / standardDuration);
        mVideoFrameContainer.setAdapter(new LinearBitmapContainer.BitmapAdapter() {
            @Override
            public int getItemCount() {
                return frameSource.getFrameCount();
            }

            @Override
            public int getItemWidth() {
                return itemWidth;
            }

            @Override
            public int getItemHeight() {
                return frameSource.getFrameHeight();
            }

            @Override
            public Bitmap getBitmap(int position) {
                return frameSource.getFrame(position);
            }
        });
        int stripWidth = itemWidth * source.getTotalFrames();
        mVideoFrameContainer.getLayoutParams().width = stripWidth;
        mVideoFrameContainer.requestLayout();
        if (standardDuration > 0) {
            mGraduationRulerView.setRange(standardDuration / 1000f, contentWidth);
        }
        mRangeSeeker.setMaxWidth(Math.min(contentWidth, stripWidth));
        mRangeSeeker.setOnRangeChangeListener(new RangeSeeker.RangeChangeListener() {
            @Override
            public void onStartChanged(int start) {
                notifyRange();
            }

            @Override
            public void onEndChanged(int end) {
                notifyRange();
            }
        });
        mVideoScroller.setOnScrollListener(new CustomHorizontalScroller.ScrollListener() {
            @Override
            public void onScrollStopped() {
                dragging = false;
            }

            @Override
            public void onDrawn() {
            }

            @Override
            public void onScrolled(int l, int oldL) {
                notifyRange();
            }
        });
        updateDimCovers();
    }

    void notifyRange() {
        if (listener == null || frameSource == null || frameSource.getFrameDurationMs() <= 0) {
            return;
        }
        if (!dragging) {
            dragging = true;
            listener.onRangeDragStart();
        }
        float left = (mVideoScroller.getScrollX() + mRangeSeeker.getStart()) * msPerPixel();
        float right = (mVideoScroller.getScrollX() + mRangeSeeker.getEnd()) * msPerPixel();
        int start = (int) (left / frameSource.getFrameDurationMs());
        int end = (int) (right / frameSource.getFrameDurationMs());
        if (start != startFrame) {
            startFrame = start;
            listener.onStartFrameChanged(start);
        }
        if (end != endFrame) {
            endFrame = end;
            listener.onEndFrameChanged(end);
        }
        listener.onRangeChanged(left, right, start, end);
        updateDimCovers();
    }

    private void updateDimCovers() {
        mLeftDimCover.getLayoutParams().width = mRangeSeeker.getStart();
        mRightDimCover.getLayoutParams().width = Math.max(0, getWidth() - mRangeSeeker.getEnd());
        mLeftDimCover.requestLayout();
        mRightDimCover.requestLayout();
    }

    /**
     * Moves the progress line to the fraction (0 to 1) of the chosen range that has played.
     */
    public void setProgress(float progress) {
        int start = mRangeSeeker.getStart();
        int end = mRangeSeeker.getEnd();
        mProgressBar.setTranslationX(start + progress * (end - start));
    }
}
