/*
 * Turns on hardware layers for a set of views while an animator runs and turns them off when it
 * ends. The same animator is returned, so the call can be chained.
 */
package com.velbeno.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorUtils {

    /**
     * 在动画期间为给定的view开启硬件加速层，动画结束后关闭。
     * @param animator - 被关注的动画
     * @param targets - 需要开启硬件加速层的view
     * @return 传入的animator
     */
    public static Animator addHardwareLayerListener(Animator animator, final View... targets) {
        // With no targets, no listener is added and the animator is returned untouched.
        if (targets.length != 0) {
            for (View v : targets) {
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            // The listener stays attached after it runs, so each later end of this animator resets
            // the layers to none again.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    for (View v : targets) {
                        v.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            });
        }

        return animator;
    }
}
