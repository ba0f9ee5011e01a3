/*
 * Detects the soft keyboard by watching the first child of the activity's content frame. After
 * each global layout it measures the window's visible height. When that height has changed, it
 * compares the hidden part with the root view's height and calls the listener. lastVisibleHeight
 * is the only state and suppresses repeat calls for an unchanged height.
 */
package com.velbeno.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 监听输入法的显示与隐藏
 */
public final class KeyboardVisibilityDetector {

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    KeyboardListener listener;
    View contentView;
    /**
     * Starts at 0, so the first layout with a non-zero visible height always reports either shown
     * or hidden.
     */
    int lastVisibleHeight;

    public KeyboardVisibilityDetector(Activity activity, KeyboardListener listener) {
        this.listener = listener;
        // The content view must already be set; with no child, getChildAt returns null and
        // registering the listener fails.
        this.contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        // 每次布局时计算窗口可显示部分的高度
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        Rect visibleRect = new Rect();
                        KeyboardVisibilityDetector.this.contentView.getWindowVisibleDisplayFrame(visibleRect);
                        int visibleHeight = visibleRect.bottom - visibleRect.top;
                        if (KeyboardVisibilityDetector.this.listener != null &&
                                visibleHeight != KeyboardVisibilityDetector.this.lastVisibleHeight) {
                            int screenHeight = KeyboardVisibilityDetector.this.contentView.getRootView().getHeight();
                            // Example: a 1920 px root with 1100 px visible hides 820 px, which
                            // exceeds 480, so the keyboard counts as shown; 1800 px visible hides
                            // 120 px and counts as hidden.
                            int hiddenHeight = screenHeight - visibleHeight;

                            // 被遮挡的高度超过根布局高度的1/4时，认为软键盘已弹起
                            if (hiddenHeight > screenHeight / 4) {
                                KeyboardVisibilityDetector.this.listener.onKeyboardShown();
                            } else {
                                KeyboardVisibilityDetector.this.listener.onKeyboardHidden();
                            }

                            // This runs only when a listener is set, so a null listener leaves the
                            // stored height at its last value.
                            KeyboardVisibilityDetector.this.lastVisibleHeight = visibleHeight;
                        }
                    }
                }
        );
    }
}
