/*
 * Tracks the largest bottom edge this layout has been given. When a layout changes its bounds and
 * the bottom sits above that maximum, it records the gap as the keyboard height and marks the
 * keyboard visible.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

@Deprecated
public class KeyboardListenView extends ViewGroup {
    /**
     * Largest bottom seen so far, seeded by the first layout.
     */
    private int maxBottom;
    private boolean firstLayoutDone;

    private OnKbdStateChangeListener stateChangeListener;
    private int keyboardHeight;
    private boolean keyboardVisible;

    public void setOnkbdStateChangeListener(OnKbdStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public KeyboardListenView(Context context) {
        super(context);
    }

    public KeyboardListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!firstLayoutDone) {
            maxBottom = b;
            firstLayoutDone = true;
        } else {
            // The value only grows, so a later smaller bottom shows up as maxBottom - b.
            maxBottom = maxBottom < b ? b : maxBottom;
        }
        if (changed) {
            // For example, maxBottom 1800 and b 1100 record a height of 700 and mark it visible.
            // The height stays recorded after the bottom returns to 1800.
            if (maxBottom > b) {
                keyboardHeight = Math.abs(maxBottom - b);
                keyboardVisible = true;
            }

            if (keyboardVisible) {
                if (maxBottom == b) {
                    // 键盘收起
                    keyboardVisible = false;
                }
            }
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public interface OnKbdStateChangeListener {

    }
}
