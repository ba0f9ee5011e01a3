package com.velbeno.gifshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.velbeno.gifshow.image.KwaiImageView;

/**
 * The picture being cropped: it can be pinched between its minimum and maximum scale and dragged,
 * and shows thirds guide lines while it is touched. getDisplayRect tells where the picture is.
 */
public class GuideLinePhotoView extends KwaiImageView {

    static final int GUIDE_LINE_COLOR = 0x99FFFFFF;

    private final Matrix matrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final Paint guidePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minimumScale = 1f;
    private float maximumScale = 3f;
    private boolean guideLinesShown;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public GuideLinePhotoView(Context context) {
        this(context, null);
    }

    public GuideLinePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.guidePaint.setColor(GUIDE_LINE_COLOR);
        this.guidePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(GuideLinePhotoView.this.minimumScale, Math.min(GuideLinePhotoView.this.maximumScale,
                        GuideLinePhotoView.this.getScale() * detector.getScaleFactor()));
                GuideLinePhotoView.this.zoomTo(scale, (int) detector.getFocusX(), (int) detector.getFocusY());
                return true;
            }
        });
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                GuideLinePhotoView.this.matrix.postTranslate(-distanceX, -distanceY);
                GuideLinePhotoView.this.invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return GuideLinePhotoView.this.doubleTapListener != null
                        && GuideLinePhotoView.this.doubleTapListener.onDoubleTap(event);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return GuideLinePhotoView.this.doubleTapListener != null
                        && GuideLinePhotoView.this.doubleTapListener.onSingleTapConfirmed(event);
            }
        });
    }

    public float getScale() {
        float[] values = new float[9];
        this.matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        this.zoomTo(scale, this.getWidth() / 2, this.getHeight() / 2);
    }

    /**
     * Scales the picture to the scale about the focal point.
     */
    public void zoomTo(float scale, int focalX, int focalY) {
        float factor = scale / this.getScale();
        this.matrix.postScale(factor, factor, focalX, focalY);
        this.invalidate();
    }

    public float getMinimumScale() {
        return this.minimumScale;
    }

    public void setMinimumScale(float scale) {
        this.minimumScale = scale;
    }

    public void setMaximumScale(float scale) {
        this.maximumScale = scale;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /**
     * Where the picture is drawn, in this view's coordinates.
     */
    public RectF getDisplayRect() {
        this.getHierarchy().getActualImageBounds(this.displayRect);
        this.matrix.mapRect(this.displayRect);
        return this.displayRect;
    }

    public void showGuideLines() {
        this.guideLinesShown = true;
        this.invalidate();
    }

    public void hideGuideLines() {
        this.guideLinesShown = false;
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(this.matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (this.guideLinesShown) {
            for (int i = 1; i < 3; i++) {
                float x = this.getWidth() * i / 3f;
                float y = this.getHeight() * i / 3f;
                canvas.drawLine(x, 0, x, this.getHeight(), this.guidePaint);
                canvas.drawLine(0, y, this.getWidth(), y, this.guidePaint);
            }
        }
    }
}
