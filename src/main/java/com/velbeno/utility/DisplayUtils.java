package com.velbeno.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、像素换算、软键盘和View显隐的工具方法。
 */
public final class DisplayUtils {

    /**
     * dp转px，四舍五入。负值同样按四舍五入的绝对值取负。
     */
    public static int dip2px(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    public static int dipToPixel(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px2dip(context, px);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * The width of the window the activity shows in; for other contexts the screen width.
     */
    public static int getWindowWidth(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getWidth() > 0) {
                return decor.getWidth();
            }
        }
        return getScreenWidth(context);
    }

    /**
     * 状态栏高度，取系统的status_bar_height，取不到时为0。
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The screen height that the visible part of the window leaves free, so the height the soft
     * keyboard takes when it is shown; 0 when the window fills the screen.
     */
    public static int getKeyboardHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        Rect visible = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        return Math.max(0, getScreenHeight(context) - visible.bottom);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * The view's bounds in its window.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Rect getViewRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(Window window) {
        View focus = window.getCurrentFocus();
        hideSoftInput(window.getContext(), focus != null ? focus : window.getDecorView());
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    private static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it. With forced, the keyboard is shown even
     * when the system would not show it implicitly.
     */
    public static void showSoftInput(Context context, View view, boolean forced) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, forced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInputDelayed(final Context context, final View view, long delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(context, view, false);
            }
        }, delayMillis);
    }

    /**
     * Sets the visibility, fading the view in or out when animated.
     */
    public static void setVisibility(View view, int visibility, boolean animated) {
        setViewVisibility(view, visibility, animated);
    }

    public static void setViewVisibility(View view, int visibility, boolean animated) {
        setVisibilityAnimated(view, visibility, animated ? 300L : 0L);
    }

    public static void setViewVisibilityAnimated(View view, int visibility, long duration) {
        setVisibilityAnimated(view, visibility, duration);
    }

    public static void setVisibilityWithDuration(View view, int visibility, long duration) {
        setVisibilityAnimated(view, visibility, duration);
    }

    /**
     * Fades the view to its new visibility over duration milliseconds; a duration of 0 sets it at
     * once. A view being hidden keeps its visibility until the fade ends. Nothing happens when the
     * view already has that visibility.
     */
    public static void setVisibilityAnimated(final View view, final int visibility, long duration) {
        if (view == null) {
            return;
        }
        // A fade still running is dropped, with its end action, so the last call wins.
        view.animate().setListener(null).cancel();
        view.setAlpha(1.0f);
        if (view.getVisibility() == visibility) {
            return;
        }
        if (duration <= 0) {
            view.setVisibility(visibility);
            return;
        }
        if (visibility == View.VISIBLE) {
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setDuration(duration).setListener(null).start();
        } else {
            view.animate().alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.animate().setListener(null);
                    view.setVisibility(visibility);
                    view.setAlpha(1.0f);
                }
            }).start();
        }
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
