/*
 * LinearLayout whose touch dispatch can be taken over by a listener. When an OnDispatchListener is
 * set, every touch event reaching this layout is swallowed after notifying it, so neither this
 * layout nor its children see the event. With no listener set, events follow LinearLayout's usual
 * dispatch. An exception thrown during dispatch is printed instead of propagating.
 */
package com.velbeno.gifshow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutEx extends LinearLayout {
    private OnSizeChangedListener sizeChangedListener;

    private OnDispatchListener dispatchListener;

    /**
     * True by default. When false, events are reported as handled without reaching children.
     */
    private boolean dispatchEnabled = true;

    public LinearLayoutEx(Context context) {
        super(context);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearLayoutEx(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public OnSizeChangedListener getOnSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public OnDispatchListener getOnDispatchListener() {
        return dispatchListener;
    }

    public void setOnDispatchListener(OnDispatchListener dispatchListener) {
        this.dispatchListener = dispatchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (dispatchListener != null) {
                // the listener takes over the event; its result is not used
                dispatchListener.onDispatch();
                return true;
            }
            return dispatchEnabled ? super.dispatchTouchEvent(ev) : true;
        } catch (Exception e) {
            // The exception may come from the listener or from child dispatch. While dispatch is
            // enabled, the event is reported as unhandled so it returns to the parent.
            e.printStackTrace();
            return dispatchEnabled ? false : true;
        }
    }

    public interface OnSizeChangedListener {

    }

    public interface OnDispatchListener {
        /**
         * Called for every touch event that reaches the layout, including each move within a
         * gesture.
         */
        boolean onDispatch();
    }
}
