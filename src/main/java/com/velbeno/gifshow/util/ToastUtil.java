/*
 * Shows app-styled SlideToast messages in info, notify and alert colours, either at once or held
 * until a given activity class asks for them. Immediate toasts go through showToast, which cancels
 * the previous toast and any show that has not run yet, then posts a runnable that builds the
 * toast against the top context. mPreToast and mToastRunnable hold that single current toast and
 * task. Held toasts stay in PENDING_ACTIVITY_TOASTS until showPendingActivityToast is called for
 * their class. getToastYOffset computes a vertical offset below the status and title bars.
 */
package com.velbeno.gifshow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.BaseActivity;
import com.velbeno.gifshow.widget.toast.SlideToast;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ToastUtil {
    /**
     * Equals the delay in ms that showPendingActivityToast waits before showing a held toast.
     */
    public static final int DELAY_TOAST_DURATION = 200;
    /**
     * Keyed by target activity class, holding one toast per class. The null key matches whichever
     * activity checks next, and access is guarded by synchronizing on the map itself.
     */
    private static final Map<Class<? extends Activity>, PendingToast> PENDING_ACTIVITY_TOASTS = new HashMap<>();
    private static SlideToast mPreToast;
    private static Runnable mToastRunnable;

    public interface ToastMaker {
        SlideToast create(Context context, CharSequence text, int duration, int color);
    }

    private static final class PendingToast {
        CharSequence text;
        int duration;
        int style;

        private PendingToast() {
        }

        PendingToast(byte b) {
            this();
        }
    }

    public static void info(int msgId, Object... formatArgs) {
        info(MainApplication.getInstance().getString(msgId, formatArgs));
    }

    public static void info(CharSequence text) {
        // Duration 1 is Toast.LENGTH_LONG, which every overload without a duration argument uses.
        showToast(text, 1, SlideToast.infoColor);
    }

    public static void info(CharSequence text, ToastMaker loader) {
        showToast(text, 1, SlideToast.infoColor, loader);
    }

    public static void info(CharSequence text, int duration, ToastMaker loader) {
        showToast(text, duration, SlideToast.infoColor, loader);
    }

    public static void info(CharSequence text, int duration) {
        showToast(text, duration, SlideToast.infoColor);
    }

    public static void infoInPendingActivity(Class<? extends Activity> cls, int msgId, Object... formatArgs) {
        infoInPendingActivity(cls, MainApplication.getInstance().getString(msgId, formatArgs));
    }

    public static void infoInPendingActivity(Class<? extends Activity> cls, CharSequence text) {
        savePendingActivityToast(cls, text, SlideToast.infoColor);
    }

    public static void notify(int msgId, Object... formatArgs) {
        notify(MainApplication.getInstance().getString(msgId, formatArgs));
    }

    public static void notify(CharSequence text) {
        showToast(text, 1, SlideToast.notifyColor);
    }

    public static void notify(CharSequence text, int duration) {
        showToast(text, duration, SlideToast.notifyColor);
    }

    public static void notifyInPendingActivity(Class<? extends Activity> cls, int msgId, Object... formatArgs) {
        notifyInPendingActivity(cls, MainApplication.getInstance().getString(msgId, formatArgs));
    }

    public static void notifyInPendingActivity(Class<? extends Activity> cls, CharSequence text) {
        savePendingActivityToast(cls, text, SlideToast.notifyColor);
    }

    public static void alert(int msgId, ToastMaker loader, Object... formatArgs) {
        alert(MainApplication.getInstance().getString(msgId, formatArgs), loader);
    }

    public static void alert(int msgId, Object... formatArgs) {
        alert(MainApplication.getInstance().getString(msgId, formatArgs));
    }

    public static void alert(CharSequence text) {
        showToast(text, 1, SlideToast.alertColor);
    }

    public static void alert(CharSequence text, ToastMaker loader) {
        showToast(text, 1, SlideToast.alertColor, loader);
    }

    public static void alert(CharSequence text, int duration) {
        showToast(text, duration, SlideToast.alertColor);
    }

    public static void alertInPendingActivity(Class<? extends Activity> cls, int msgId, Object... formatArgs) {
        alertInPendingActivity(cls, MainApplication.getInstance().getString(msgId, formatArgs));
    }

    public static void alertInPendingActivity(Class<? extends Activity> cls, CharSequence text) {
        savePendingActivityToast(cls, text, SlideToast.alertColor);
    }

    private static void savePendingActivityToast(Class<? extends Activity> cls, CharSequence text, int style) {
        // Compares the toString() of the top activity's class with that of cls. When the target is
        // already on top, the toast shows now with duration 1 and nothing is held.
        if (MainApplication.getTopActivity() != null && cls != null && TextUtils.equals(MainApplication.getTopActivity().getClass().toString(), cls.toString())) {
            showToast(text, 1, style);
            return;
        }
        synchronized (PENDING_ACTIVITY_TOASTS) {
            PendingToast toast = new PendingToast((byte) 0);
            toast.text = text;
            toast.duration = 1;
            toast.style = style;
            // A second held toast for the same class replaces the first, and a null cls is stored
            // under the null key.
            PENDING_ACTIVITY_TOASTS.put(cls, toast);
        }
    }

    public static void showToast(CharSequence text, int duration, int style) {
        showToast(text, duration, style, buildToastMaker());
    }

    public static void showToast(final CharSequence text, final int duration, final int style, final ToastMaker loader) {
        // A null text is ignored entirely, so the previous toast is not cancelled either.
        if (text != null) {
            if (mPreToast != null) {
                mPreToast.cancel();
            }
            // Removing the earlier runnable before posting the new one means that, of several
            // quick calls, only the last message shows if the earlier runnables have not run yet.
            ThreadUtils.handler.removeCallbacks(mToastRunnable);
            try {
                mToastRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        Context context = MainApplication.getTopContext();
                        // When the top context is a BaseActivity that is not resumed, the runnable
                        // does nothing, so the toast is dropped and not retried. Other context
                        // types always show.
                        if (!(context instanceof BaseActivity) || ((BaseActivity) context).resumed) {
                            ToastUtil.mPreToast = loader.create(context, text, duration, style);
                            if (context instanceof HomeActivity) {
                                View view = ToastUtil.mPreToast.contentView;
                                HomeActivity homeActivity = (HomeActivity) context;
                                // On HomeActivity, the toast view is shifted sideways by the tab
                                // host's menuOffset, or by 0 when there is no tab host.
                                view.setTranslationX(homeActivity.tabHostFragment != null ? homeActivity.tabHostFragment.menuOffset : 0);
                            }
                            // Values 0 and 1 are Toast.LENGTH_SHORT and LENGTH_LONG and use the
                            // normal show. Any other value is treated as a custom length.
                            if (duration != 1 && duration != 0) {
                                SlideToast slideToast = ToastUtil.mPreToast;
                                // displayDuration stays at Integer.MAX_VALUE while the reflective
                                // show runs and is set to the requested duration afterwards.
                                // Reflection failures are only printed, and the duration is still
                                // applied.
                                slideToast.displayDuration = Integer.MAX_VALUE;
                                // Custom durations: show the view directly through Toast's internal TN
                                try {
                                    Field tNFiled = Toast.class.getDeclaredField("mTN");
                                    tNFiled.setAccessible(true);
                                    Object mTN = tNFiled.get(slideToast);
                                    Field tnNextFiled = mTN.getClass().getDeclaredField("mNextView");
                                    tnNextFiled.setAccessible(true);
                                    tnNextFiled.set(mTN, slideToast.getView());
                                    Method show = mTN.getClass().getDeclaredMethod("show", new Class[0]);
                                    show.setAccessible(true);
                                    show.invoke(mTN, new Object[0]);
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.mPreToast.displayDuration = duration;
                                return;
                            }
                            ToastUtil.mPreToast.show();
                        }
                    }
                };
                ThreadUtils.post(mToastRunnable);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void showPendingActivityToast(Class<? extends Activity> cls) {
        final PendingToast toast;
        synchronized (PENDING_ACTIVITY_TOASTS) {
            if (!PENDING_ACTIVITY_TOASTS.isEmpty()) {
                if (PENDING_ACTIVITY_TOASTS.containsKey(null) || PENDING_ACTIVITY_TOASTS.containsKey(cls)) {
                    // The entry for the exact class wins over the null entry, and the null entry
                    // is removed either way. For example, with {null: A, Foo: B}, a call for Foo
                    // shows B and discards A, while a call for Bar shows A.
                    toast = PENDING_ACTIVITY_TOASTS.containsKey(cls) ? PENDING_ACTIVITY_TOASTS.remove(cls) : PENDING_ACTIVITY_TOASTS.remove(null);
                    PENDING_ACTIVITY_TOASTS.remove(null);
                    // The toast goes through the normal showToast path 200 ms later, so the
                    // resumed check applies at that moment.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ToastUtil.showToast(toast.text, toast.duration, toast.style);
                        }
                    }, 200);
                }
            }
        }
    }

    public static SlideToast getCurrentToast() {
        // Callers get the last toast only while it is neither cancelled nor missing its content
        // view; otherwise they get null.
        if (mPreToast == null || mPreToast.cancelled || mPreToast.contentView == null) {
            return null;
        }
        return mPreToast;
    }

    /**
     * Returns a new maker on each call that delegates to SlideToast.make, and the showToast
     * overload without a maker uses it.
     */
    public static ToastMaker buildToastMaker() {
        return new ToastMaker() {
            @Override
            public final SlideToast create(Context context, CharSequence text, int duration, int color) {
                return SlideToast.make(context, text, duration, color);
            }
        };
    }

    public static int getToastYOffset(Context context) {
        int y = 0;
        // A non-activity context gets the fixed sum of the title bar and status bar heights,
        // without looking at any views.
        if (!(context instanceof Activity)) {
            y = context.getResources().getDimensionPixelSize(AppResources.Dimen.title_bar_height) + DisplayUtils.getStatusBarHeight(context);
        } else {
            // In an activity, the offset starts below the status bar unless the activity is
            // fullscreen.
            if (!DisplayUtils.isFullScreen((Activity) context)) {
                y = DisplayUtils.getStatusBarHeight(context);
            }
            View titleViewRoot = ((Activity) context).findViewById(AppResources.Id.title_root);
            if (titleViewRoot != null) {
                Drawable bg = titleViewRoot.getBackground();
                // A title root counts only if its background is not null and is not a fully
                // transparent ColorDrawable.
                if (bg != null && (!(bg instanceof ColorDrawable) || Color.alpha(((ColorDrawable) bg).getColor()) != 0)) {
                    Rect titleHostRect = DisplayUtils.getViewRect(titleViewRoot);
                    // The title bar height is added only when the title view covers y with more
                    // than 5 px to spare. With a 24 px status bar and a title rect from 0 to 80, 0
                    // <= 24 and 80 > 29, so y grows by the title bar height.
                    if (titleHostRect.top <= y && titleHostRect.bottom > y + 5) {
                        y += context.getResources().getDimensionPixelSize(AppResources.Dimen.title_bar_height);
                    }
                }
            } else if (DisplayUtils.isFullScreen((Activity) context)) {
                // y is already 0 here, because the fullscreen check above skipped the status bar
                // height.
                y = 0;
            }
        }
        return y;
    }
}
