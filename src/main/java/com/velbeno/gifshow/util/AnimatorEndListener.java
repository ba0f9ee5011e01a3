/*
 * Animator listener that ignores every callback except end, which it reposts to the main looper.
 * Subclasses override onEnd and receive it on the UI thread, after the framework's end callback
 * itself has returned.
 */
package com.velbeno.gifshow.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

import com.velbeno.utility.async.UiRunnable;

public class AnimatorEndListener extends AnimatorListenerAdapter {

    private Handler handler = new Handler(Looper.getMainLooper());

    public final void onAnimationCancel(Animator animation) {}

    public final void onAnimationEnd(Animator animation) {
        handler.post(new UiRunnable() {
            protected final void doRun() {
                onEnd();
            }
        });
    }

    public final void onAnimationRepeat(Animator animation) {}

    public final void onAnimationStart(Animator animation) {}

    public final void onAnimationPause(Animator animation) {}

    public final void onAnimationResume(Animator animation) {}

    public void onEnd() {}
}
