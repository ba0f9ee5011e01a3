/*
 * Keeps a window's system UI visibility pinned to targetVisibility. As a visibility change
 * listener, it notices when the bars move away from the target and restores the target shortly
 * after. FULLSCREEN_FLAGS picks the fullest set of hiding flags the running API level offers, and
 * isFullscreen tests a window against it.
 */
package com.velbeno.utility;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 控制一个窗口的全屏效果。
 */
public final class SystemUiVisibilityController implements View.OnSystemUiVisibilityChangeListener {
    public Window window;
    /**
     * Starts at 0. The constructor does not register this controller as the decor view's listener,
     * so set the target before attaching it.
     */
    public int targetVisibility;
    private int initialVisibility = -1;
    private Runnable pendingRestore;

    /**
     * 判断一个窗口是否全屏
     */
    public static boolean isFullscreen(Window window) {
        // Requires an exact match, so any extra or missing flag on the decor view makes this
        // false.
        return window.getDecorView().getSystemUiVisibility() == FULLSCREEN_FLAGS;
    }

    public SystemUiVisibilityController(Window window) {
        super();
        this.window = window;
        this.initialVisibility = this.window.getDecorView().getSystemUiVisibility();
    }

    public static int FULLSCREEN_FLAGS;
    static {
        // KitKat and later add immersive sticky mode, Jelly Bean gets the fullscreen and layout
        // flags, and older levels can only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FULLSCREEN_FLAGS =
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FULLSCREEN_FLAGS =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    /**
     * 可见性偏离目标值时，延迟10ms恢复为目标值；回到目标值时取消未执行的恢复。
     */
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if (visibility != targetVisibility) {
            // Detaching first keeps the restore's own setSystemUiVisibility from calling back into
            // this branch; run re-attaches the listener afterwards.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(null);
            // pendingRestore keeps the posted runnable so that a later return to the target can
            // cancel it.
            window.getDecorView().postDelayed(pendingRestore = new Runnable() {
                @Override
                public final void run() {
                    if (window.getDecorView() != null) {
                        window.getDecorView().setSystemUiVisibility(targetVisibility);
                        window.getDecorView().setOnSystemUiVisibilityChangeListener(SystemUiVisibilityController.this);
                    }
                }
            }, 10L);
        } else if (pendingRestore != null) {
            // Once the visibility is back at the target, the queued restore is no longer needed
            // and is removed.
            window.getDecorView().removeCallbacks(pendingRestore);
            pendingRestore = null;
        }
    }

}
