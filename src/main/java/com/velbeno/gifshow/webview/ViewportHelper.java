package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时把页面内容的高度缩到可见区域，输入框不被挡住
 */
public class ViewportHelper {
    final Activity activity;
    View contentView;
    ViewGroup.LayoutParams contentLayoutParams;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int usableHeight;

    public ViewportHelper(Activity activity) {
        this.activity = activity;
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        };
    }

    private void resize() {
        if (contentView == null || contentLayoutParams == null) {
            return;
        }
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        if (height > 0 && height != usableHeight) {
            usableHeight = height;
            contentLayoutParams.height = height;
            contentView.requestLayout();
        }
    }
}
