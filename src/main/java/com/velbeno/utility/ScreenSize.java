/*
 * Keeps the screen's pixel width and height in static fields and refreshes them when an activity's
 * decor view moves its top or bottom edge. A single static layout listener is added to and removed
 * from each activity. lastTop and lastBottom are shared by every activity that uses it.
 */
package com.velbeno.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 保存应用中常用的屏幕属性。
 */
public final class ScreenSize {
    public static int height;
    public static int width;

    // 起始值都为0，第一次layout时只记录位置
    static int lastTop;
    static int lastBottom;

    /**
     * Pair this with unregisterLayoutListener; both use the same static listener instance, which
     * is what lets the removal find it.
     */
    public static void registerLayoutListener(Activity activity) {
        activity.getWindow().getDecorView().addOnLayoutChangeListener(layoutListener);
    }

    public static void unregisterLayoutListener(Activity activity) {
        activity.getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
    }

    private static final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Log.log("ScreenSize", "onLayoutChange");
            // Both values at zero means no layout has been recorded yet, so the first layout only
            // stores its edges. Example: a first layout with top 0 and bottom 1920 is stored, and
            // a later bottom of 1080 triggers updateScreenSize.
            if (lastBottom == 0 && lastTop == 0) {
                lastTop = top;
                lastBottom = bottom;
            } else if (top != lastTop || bottom != lastBottom) {
                // 布局位置发生变化，重新获取屏幕尺寸
                updateScreenSize(view.getContext());

                // 保存当前的布局位置
                lastTop = top;
                lastBottom = bottom;

                Log.log("ScreenSize", "screen size: " + top + " - " + bottom);
            }

        }
    };

    /**
     * height and width stay 0 until this runs. It reads the default display's metrics rather than
     * the view's size, and it can be called directly.
     */
    public static void updateScreenSize(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        height = dm.heightPixels;
        width = dm.widthPixels;
    }
}
