/*
 * Camera preview container that sizes itself to an aspect ratio and turns touch input into focus,
 * zoom and swipe callbacks. It holds a SurfaceView, or a GLSurfaceView when GL rendering is
 * supported, with a FocusView overlay on top. onTouchEvent feeds every event to a pinch detector,
 * which updates zoomFactor, and to a scroll detector, which counts upward swipes in swipeCount;
 * both report through the ZoomListener. A tap goes to clickListener, which maps the touch point
 * into a -1000..1000 focus rectangle, asks the FocusAreaHandler to accept it and then shows a
 * temporary indicator.
 */
package com.velbeno.gifshow.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.velbeno.gifshow.camera.CameraSettings;

public class CameraView extends FrameLayout {
    private final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private PinchListener() {
        }

        @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
        public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            // Each per-event factor is pushed 0.1 further from 1, making every pinch step larger:
            // 1.05 becomes 1.15 and 0.95 becomes 0.85, while factors of 0.1 or less are left as
            // they are.
            if (((double) scaleFactor) > 1.0d) {
                scaleFactor = (float) (((double) scaleFactor) + 0.1d);
            } else if (scaleFactor < 1.0f && scaleFactor > 0.1f) {
                scaleFactor = (float) (((double) scaleFactor) - 0.1d);
            }
            CameraView.this.zoomFactor = scaleFactor * CameraView.this.zoomFactor;
            // The accumulated zoom never drops below 1, and the listener hears only real changes,
            // so pinching in at minimum zoom reports nothing.
            CameraView.this.zoomFactor = Math.max(1.0f, CameraView.this.zoomFactor);
            if (!(CameraView.this.zoomListener == null || CameraView.this.lastZoomFactor == CameraView.this.zoomFactor)) {
                CameraView.this.zoomListener.onZoom(CameraView.this.zoomFactor);
                CameraView.this.lastZoomFactor = CameraView.this.zoomFactor;
            }
            // Pinching clears the swipe count, so a two-finger gesture cannot build toward a
            // swipe.
            CameraView.this.swipeCount = 0;
            return true;
        }
    }

    public static final class FocusView extends View implements Runnable {
        private Rect focusArea;
        private Drawable drawable;
        private Paint paint;

        public FocusView(Context context) {
            super(context);
        }

        public final void setDrawable(Drawable drawable2) {
            this.drawable = drawable2;
        }

        /**
         * Each call redraws, cancels any pending hide and, for a non-null area, schedules run to
         * clear it 2000 ms later, so repeated taps keep the indicator up.
         */
        public final void setArea(Rect rect) {
            this.focusArea = rect;
            invalidate();
            removeCallbacks(this);
            if (this.focusArea != null) {
                postDelayed(this, 2000);
            }
        }

        @Override // java.lang.Runnable
        public final void run() {
            if (this.focusArea != null) {
                this.focusArea = null;
                invalidate();
            }
        }

        @Override // android.view.View
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.focusArea != null) {
                // The paint is built on first draw and reused; it is used only when no drawable
                // was set.
                if (this.paint == null) {
                    this.paint = new Paint(2);
                    this.paint.setColor(-16711681);
                    this.paint.setStrokeWidth(2.0f);
                    this.paint.setStyle(Paint.Style.STROKE);
                }
                if (this.drawable == null) {
                    canvas.drawRect(this.focusArea, this.paint);
                } else {
                    this.drawable.setBounds(this.focusArea);
                    this.drawable.draw(canvas);
                }
            }
        }
    }

    private final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ScrollGestureListener() {
        }

        @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distance is the previous position minus the current one, so a positive
            // distanceY means the finger moved up; the event counts only if distanceY is positive
            // and more than twice distanceX, otherwise the count restarts.
            if (!(distanceY > 0.0f && distanceY > distanceX * 2.0f)) {
                CameraView.this.swipeCount = 0;
            } else {
                CameraView.this.swipeCount = CameraView.this.swipeCount + 1;
                // Faster swipes count more, at most 3 extra per event.
                int steps = (int) ((distanceY / 50.0f) - 1.0f);
                if (steps > 0) {
                    CameraView.this.swipeCount = CameraView.this.swipeCount + Math.min(steps, 3);
                }
                // For example, an event with distanceY 180 gives steps 2 and adds 3 in all; a
                // second such event reaches 6, which exceeds 5, fires onSwipe and restarts the
                // count.
                if (CameraView.this.swipeCount > 5) {
                    if (CameraView.this.zoomListener != null) {
                        CameraView.this.zoomListener.onSwipe();
                    }
                    CameraView.this.swipeCount = 0;
                }
            }
            return true;
        }
    }

    public interface FocusAreaHandler {
        boolean isFocusAreaValid(Rect rect);
    }

    public interface ZoomListener {
        void onSwipe();

        void onZoom(float f);
    }

    protected boolean fullScreen;
    protected boolean forceSurfaceView;

    protected SurfaceView surfaceView;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private FocusView focusView;
    private FocusAreaHandler focusHandler;
    private ZoomListener zoomListener;
    /**
     * Set in onTouchEvent on ACTION_DOWN and ACTION_UP, and read by clickListener to tell a tap
     * from a drag.
     */
    private final PointF touchDownPoint = new PointF();
    private final PointF touchUpPoint = new PointF();
    private float ratio;
    /**
     * Accumulated pinch zoom, never below 1; lastZoomFactor is the value last reported to
     * zoomListener.
     */
    public float zoomFactor;
    public float lastZoomFactor;

    private OnTouchListener touchListener;
    private int swipeCount;
    private final OnClickListener clickListener = new OnClickListener() {
        public final void onClick(View view) {
            // Only a press released within 20 px of where it started, on both axes, counts as a
            // tap for focusing.
            if (Math.abs(touchUpPoint.x - touchDownPoint.x) < 20.0f && Math.abs(touchUpPoint.y - touchDownPoint.y) < 20.0f) {
                float x = touchDownPoint.x;
                float y = touchDownPoint.y;
                int focusRectSize = 200;
                int width = getWidth();
                int height = getHeight();
                if (!(width == 0 || height == 0 || focusHandler == null)) {
                    // Maps view pixels to the -1000..1000 range used for camera areas: on a 1080
                    // px wide view, x = 540 gives 0 and x = 1070 gives 981.
                    int centerX = (int) ((2000.0f * x) / ((float) width)) - 1000;
                    int centerY = (int) ((2000.0f * y) / ((float) height)) - 1000;
                    // Half-sizes make the area square on screen: the shorter axis keeps 200 units
                    // and the longer one is scaled down, so on a 1080x1920 view the halves are 200
                    // across and 1080*200/1920 = 112 down, about 108 px each.
                    int halfWidth = width <= height ? focusRectSize : (height * focusRectSize) / width;
                    if (height > width) {
                        focusRectSize = (width * focusRectSize) / height;
                    }
                    Rect rect = new Rect(centerX - halfWidth, centerY - focusRectSize, centerX + halfWidth, centerY + focusRectSize);
                    // Clamping shifts the rect rather than trimming it, so its size is kept: with
                    // centerX 981 it spans 781..1181 and is moved left by 181 to 600..1000.
                    if (rect.left < -1000) {
                        rect.offset(-1000 - rect.left, 0);
                    } else if (rect.right > 1000) {
                        rect.offset(1000 - rect.right, 0);
                    }
                    if (rect.top < -1000) {
                        rect.offset(0, -1000 - rect.top);
                    } else if (rect.bottom > 1000) {
                        rect.offset(0, 1000 - rect.bottom);
                    }
                    // The indicator is drawn only if the handler accepts the area; it is a square
                    // with a 40 dp half-side around the raw touch point in view pixels, not the
                    // mapped rect.
                    if (focusHandler.isFocusAreaValid(rect)) {
                        float f = 40.0f * getResources().getDisplayMetrics().density;
                        focusView.setArea(new Rect((int) (x - f), (int) (y - f), (int) (x + f), (int) (y + f)));
                    }
                }
            }
        }
    };

    public CameraView(Context context) {
        super(context);
        this.ratio = 1.0f;
        this.fullScreen = false;
        forceSurfaceView = false;
        this.zoomFactor = 1.0f;
        this.lastZoomFactor = 1.0f;
        this.swipeCount = 0;
        initViews(context);
    }

    public CameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.ratio = 1.0f;
        this.fullScreen = false;
        forceSurfaceView = false;
        this.zoomFactor = 1.0f;
        this.lastZoomFactor = 1.0f;
        this.swipeCount = 0;
        initViews(context);
    }

    public CameraView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.ratio = 1.0f;
        this.fullScreen = false;
        forceSurfaceView = false;
        this.zoomFactor = 1.0f;
        this.lastZoomFactor = 1.0f;
        this.swipeCount = 0;
        initViews(context);
    }

    public void setSurfaceViewVisibility(int visibility) {
        surfaceView.setVisibility(visibility);
    }

    private void initViews(Context context) {
        // Every constructor sets forceSurfaceView to false before this call, so only the GL
        // support check decides the view type here.
        if (!CameraSettings.renderConfig.isGlSupported() || forceSurfaceView) {
            surfaceView = new SurfaceView(getContext());
        } else {
            surfaceView = new GLSurfaceView(getContext());
        }
        // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, so the preview fills the frame and
        // is centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 17;
        surfaceView.setLayoutParams(params);
        addView(surfaceView);
        focusView = new FocusView(getContext());
        addView(focusView, -1, -1);
        // Registering through super skips the wrapping override below, so focus handling is
        // installed once and not doubled.
        super.setOnClickListener(clickListener);
        scaleDetector = new ScaleGestureDetector(context, new PinchListener());
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    @Override // android.view.View
    public void setOnClickListener(final OnClickListener onClickListener) {
        // Any listener set later is wrapped so that focus handling always runs first; passing null
        // keeps focus handling and drops only the caller's listener.
        super.setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CameraView.this.clickListener.onClick(view);
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    public void setIsFullScreen(boolean fullScreen2) {
        fullScreen = fullScreen2;
    }

    /**
     * ratio is width over height; requestLayout makes onMeasure apply it, while setIsFullScreen
     * takes effect only at the next measure pass.
     */
    public void setRatio(float targetRatio) {
        ratio = targetRatio;
        requestLayout();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public FocusView getFocusView() {
        return focusView;
    }

    public void setCameraFocusHandler(FocusAreaHandler handler) {
        focusHandler = handler;
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. In full screen one side grows to cover the space:
        // with 1080x1920 and ratio 0.75, 1080 is not above 1440, so width becomes 1440, wider than
        // offered.
        if (fullScreen) {
            if (((float) width) > ((float) height) * ratio) {
                height = (int) ((((float) width) / ratio) + 0.5f);
            } else {
                width = (int) ((((float) height) * ratio) + 0.5f);
            }
        } else if (!(modeHeight == 1073741824 && modeWidth == 1073741824)) {
            if (modeHeight == 1073741824) {
                width = (int) ((((float) height) * ratio) + 0.5f);
            } else if (modeWidth != 1073741824 && ((float) width) > ((float) height) * ratio) {
                width = (int) ((((float) height) * ratio) + 0.5f);
            } else {
                height = (int) ((((float) width) / ratio) + 0.5f);
            }
        }
        // Children are always measured with exact specs of the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Both detectors see every event, even one a custom touch listener consumes; a consumed
        // event skips the down/up bookkeeping and the base handling, so it cannot produce a click.
        scaleDetector.onTouchEvent(motionEvent);
        gestureDetector.onTouchEvent(motionEvent);
        if (touchListener != null && touchListener.onTouch(this, motionEvent)) {
            return true;
        }
        // action & 255 is the masked action: 0 is ACTION_DOWN, where the swipe count restarts, and
        // 1 is ACTION_UP.
        if ((motionEvent.getAction() & 255) == 0) {
            swipeCount = 0;
            touchDownPoint.set(motionEvent.getX(), motionEvent.getY());
        }
        if ((motionEvent.getAction() & 255) == 1) {
            touchUpPoint.set(motionEvent.getX(), motionEvent.getY());
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public void setOnTouchListener(OnTouchListener listener) {
        // Kept only here so onTouchEvent consults it once per event.
        touchListener = listener;
    }

    /**
     * The same listener receives both pinch zoom changes and swipe events.
     */
    public void setScaleListener(ZoomListener scaleListener) {
        zoomListener = scaleListener;
    }
}
