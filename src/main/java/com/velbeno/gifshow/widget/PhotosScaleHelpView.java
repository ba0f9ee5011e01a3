package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The pinch overlay of one picture of an atlas, which also reports double taps and each touch to
 * the atlas page.
 */
public class PhotosScaleHelpView extends ScaleHelpView {

    private final GestureDetector doubleTapDetector;
    private OnScaleListener scaleListener;

    public PhotosScaleHelpView(Context context) {
        this(context, null);
    }

    public PhotosScaleHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (PhotosScaleHelpView.this.scaleListener != null) {
                    PhotosScaleHelpView.this.scaleListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setVerticalPhotosScaleHelper(OnScaleListener listener) {
        this.scaleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.doubleTapDetector.onTouchEvent(event);
        if (this.scaleListener != null) {
            this.scaleListener.onScaleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public interface OnScaleListener {
        void onDoubleTap();

        void onScaleTouch(MotionEvent event);
    }
}
