/*
 * Shows a toast that spans the screen width at the top, slides its content down into view once it
 * is laid out, and after displayDuration slides it back up and cancels itself. The constructor
 * inflates the layout and uses reflection on the platform toast's internal window parameters to
 * set the window animation and window flags; make then fills in the text, duration and background.
 * The first global layout starts the enter animation and schedules hideTask, whose exit animation
 * ends in cancel. cancel marks the toast cancelled and removes any pending hideTask.
 */
package com.velbeno.gifshow.widget.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.utility.ViewUtils;

import java.lang.reflect.Field;

public final class SlideToast extends Toast {

    public View contentView;
    public boolean cancelled;
    /**
     * The delay in milliseconds between the first layout and the start of the slide-out; it is
     * read when the layout listener fires, so a change after make but before show still takes
     * effect.
     */
    public long displayDuration = 2000;

    public static int alertColor = AppResources.ColorRes.toast_alert_color;
    public static int infoColor = AppResources.ColorRes.toast_info_color;
    public static int notifyColor = AppResources.ColorRes.toast_notify_color;

    private SlideToast(final Context context, int yOffset) {
        super(context.getApplicationContext());
        LinearLayout layout = new LinearLayout(context.getApplicationContext());
        View toastView = ViewUtils.inflateInto(layout, AppResources.Layout.toast_layout);
        super.setView(toastView);
        super.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, yOffset);
        contentView = getView().findViewById(AppResources.Id.toast_content);
        try {
            Field tN;
            // This depends on the platform Toast's private fields mTN and mParams; if either is
            // missing or inaccessible, the error is printed and the toast keeps its default window
            // parameters.
            tN = Toast.class.getDeclaredField("mTN");
            tN.setAccessible(true);
            Object tN2 = tN.get(this);
            Field tNParams = tN2.getClass().getDeclaredField("mParams");
            tNParams.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) tNParams.get(tN2);
            params.windowAnimations = AppResources.Style.Animation_Toast;
            // These flags stop the window from receiving touches or focus, let touches outside it
            // reach other windows, and let it be placed beyond the screen's bounds.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public final void onGlobalLayout() {
                View content = contentView;
                // The content starts one full height above its resting place, so animating
                // translationY to 0 over 300 ms slides it down into view.
                content.setTranslationY(-contentView.getHeight());
                content.animate().translationY(0).setDuration(300).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).start();

                // The listener removes itself after the first layout, so later layouts neither
                // restart the animation nor post another hideTask; the older removal method serves
                // devices before Jelly Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                contentView.postDelayed(hideTask, displayDuration);
            }
        });
    }

    public static SlideToast make(Context context, CharSequence text, int duration, int backgroundResId) {
        int yOffset = ToastUtil.getToastYOffset(context);
        SlideToast toast = new SlideToast(context, yOffset);
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        textView.setText(text);
        toast.setDuration(duration);
        toast.contentView.setBackgroundResource(backgroundResId);
        return toast;
    }

    Runnable hideTask = new Runnable() {
        @Override
        public final void run() {
            if (contentView != null) {
                final View v = contentView;
                // The content slides up by its own height over 200 ms, and the toast is cancelled
                // only once that animation ends.
                v.animate().translationY(-contentView.getHeight()).setDuration(200).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        cancel();
                    }
                }).start();
            } else {
                cancel();
            }
        }
    };

    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
        // This drops a pending hideTask, so a toast cancelled early does not animate out or cancel
        // again later.
        contentView.removeCallbacks(hideTask);
        super.cancel();
    }
}
