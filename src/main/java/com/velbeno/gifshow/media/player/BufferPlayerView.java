package com.velbeno.gifshow.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.media.buffer.VideoBuffer;

/**
 * Plays a VideoBuffer in a loop through a VideoFramePlayer, fitted into a box of the given width to
 * height ratio. A horizontal fling asks the listener for the next or previous item.
 */
public class BufferPlayerView extends View {
    public interface Listener {
        void onNext();

        void onPrevious();
    }

    public VideoFramePlayer framePlayer;
    public Listener listener;
    private float ratio;
    private Bitmap frame;
    private boolean visible = true;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destination = new Rect();
    private final GestureDetector gestureDetector;

    public BufferPlayerView(Context context) {
        this(context, null);
    }

    public BufferPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener == null || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    listener.onNext();
                } else {
                    listener.onPrevious();
                }
                return true;
            }
        });
    }

    /** Width divided by height of the box the frames are shown in; 0 fills the view. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Starts playing buffer from its first frame, one frame every frameIntervalMs, looping over
     * frameCount frames; playerListener follows the playback.
     */
    public void setup(VideoBuffer buffer, PlayerListener playerListener, int frameIntervalMs, int frameCount) {
        stopPlayback();
        framePlayer = new VideoFramePlayer(new VideoFramePlayer.FrameCallback() {
            @Override
            public void onFrame(int index, Bitmap shown) {
                VideoFramePlayer player = framePlayer;
                Bitmap previous;
                synchronized (BufferPlayerView.this) {
                    previous = frame;
                    frame = shown;
                }
                if (player != null && previous != null && previous != shown) {
                    player.frameBuffer.recycle(previous);
                }
                if (visible) {
                    postInvalidate();
                }
            }
        }, buffer, playerListener, frameIntervalMs, frameCount);
        framePlayer.start();
    }

    public void pausePlayback() {
        VideoFramePlayer player = framePlayer;
        if (player != null) {
            player.paused.set(true);
            player.setPaused(true);
        }
    }

    public void resumePlayback() {
        VideoFramePlayer player = framePlayer;
        if (player != null) {
            synchronized (player.paused) {
                player.paused.set(false);
                player.paused.notifyAll();
            }
            player.setPaused(false);
        }
    }

    /** Plays again from the first frame, reading the frames anew, e.g. after the buffer changed. */
    public void refreshPlayback() {
        VideoFramePlayer player = framePlayer;
        if (player != null) {
            player.seeking = true;
            resumePlayback();
        }
    }

    public void stopPlayback() {
        VideoFramePlayer player = framePlayer;
        framePlayer = null;
        if (player != null) {
            player.stopped = true;
            synchronized (player.paused) {
                player.paused.notifyAll();
            }
            if (player.playThread != null) {
                player.playThread.interrupt();
            }
        }
        synchronized (this) {
            frame = null;
        }
    }

    /** The activity is paused: frames are no longer drawn. */
    public void onPause() {
        visible = false;
    }

    public void onResume() {
        visible = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null && !frame.isRecycled()) {
            destination.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frame, null, destination, paint);
        }
    }
}
