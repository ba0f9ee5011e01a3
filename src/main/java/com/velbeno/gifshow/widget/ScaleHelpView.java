package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay that lets a photo or video be pinched larger: while two fingers pinch, it draws the
 * listener's snapshot of the target, scaled about the fingers, over the target's place on screen,
 * and drops it when they lift. Other touches go to the listener, for the view beneath.
 */
public class ScaleHelpView extends View {

    /**
     * Detectors that see every touch on the view, e.g. for long presses.
     */
    public final List<GestureDetector> gestureDetectors = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private final int[] targetLocation = new int[4];
    private final int[] ownLocation = new int[2];
    private OnAssistListener assistListener;
    private Bitmap snapshot;
    private boolean scaling;
    private float scale = 1f;
    private float focusX;
    private float focusY;

    public ScaleHelpView(Context context) {
        this(context, null);
    }

    public ScaleHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return ScaleHelpView.this.startAssist(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Never drawn smaller than the target
                ScaleHelpView.this.scale = Math.max(1f, ScaleHelpView.this.scale * detector.getScaleFactor());
                ScaleHelpView.this.focusX = detector.getFocusX();
                ScaleHelpView.this.focusY = detector.getFocusY();
                ScaleHelpView.this.invalidate();
                return true;
            }
        });
    }

    public void setAssistListener(OnAssistListener listener) {
        this.assistListener = listener;
    }

    /**
     * Replaces the drawn snapshot, e.g. with each new frame of a playing video.
     */
    public void updateSnapshot(Bitmap snapshot) {
        if (this.scaling) {
            this.snapshot = snapshot;
            this.invalidate();
        }
    }

    boolean startAssist(ScaleGestureDetector detector) {
        if (this.assistListener == null) {
            return false;
        }
        this.assistListener.onAssistStart();
        this.assistListener.onAssistLocation(this.targetLocation);
        this.snapshot = this.assistListener.onAssistSnapshot();
        this.scaling = true;
        this.scale = 1f;
        this.focusX = detector.getFocusX();
        this.focusY = detector.getFocusY();
        this.invalidate();
        return true;
    }

    private void endAssist() {
        this.scaling = false;
        this.snapshot = null;
        this.invalidate();
        if (this.assistListener != null) {
            this.assistListener.onAssistEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (GestureDetector detector : this.gestureDetectors) {
            detector.onTouchEvent(event);
        }
        this.scaleDetector.onTouchEvent(event);
        if (this.assistListener != null) {
            this.assistListener.onAssistTouch(event, this.scaling);
        }
        int action = event.getActionMasked();
        if (this.scaling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            this.endAssist();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.scaling || this.snapshot == null || this.snapshot.isRecycled()) {
            return;
        }
        // The snapshot starts where the target is on screen and grows about the fingers
        this.getLocationOnScreen(this.ownLocation);
        float left = this.targetLocation[0] - this.ownLocation[0];
        float top = this.targetLocation[1] - this.ownLocation[1];
        float width = this.targetLocation[2] > 0 ? this.targetLocation[2] : this.snapshot.getWidth();
        float height = this.targetLocation[3] > 0 ? this.targetLocation[3] : this.snapshot.getHeight();
        this.matrix.setScale(width / this.snapshot.getWidth(), height / this.snapshot.getHeight());
        this.matrix.postTranslate(left, top);
        this.matrix.postScale(this.scale, this.scale, this.focusX, this.focusY);
        canvas.drawBitmap(this.snapshot, this.matrix, null);
    }

    /**
     * The target of the pinch, that the view beneath shows.
     */
    public interface OnAssistListener {
        void onAssistStart();

        /**
         * Every touch, for the view beneath; scaled is true while a pinch is under way.
         */
        void onAssistTouch(MotionEvent event, boolean scaled);

        void onAssistEnd();

        /**
         * Fills the target's x and y on screen and its width and height.
         */
        void onAssistLocation(int[] location);

        Bitmap onAssistSnapshot();
    }
}
