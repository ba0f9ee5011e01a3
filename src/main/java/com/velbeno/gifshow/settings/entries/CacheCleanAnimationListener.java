/*
 * Runs when an earlier animation ends: it clears and hides the cache size text, then plays a
 * four-step animation on the clean-up view. First it resets the view's rotation and scale. It then
 * chains a fade-and-slide-in, a full rotation, a scale-up and a delayed fade-and-slide-out with
 * progress, all with linear timing. The resulting AnimatorSet is stored on the view, and the
 * view's own listener, if any, is attached to the whole set.
 */
package com.velbeno.gifshow.settings.entries;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.widget.CleanUpView;
import com.velbeno.gifshow.widget.CleanUpRotateListener;
import com.velbeno.gifshow.widget.CleanUpScaleListener;

final class CacheCleanAnimationListener extends AnimatorListenerAdapter {
    /**
     * Used only to find views in the row this presenter is bound to.
     */
    final ClearCacheEntry.CacheCleanPresenter presenter;

    CacheCleanAnimationListener(ClearCacheEntry.CacheCleanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ((TextView) presenter.findViewById(R.id.cache_size)).setText("");
        ((TextView) presenter.findViewById(R.id.cache_size)).setVisibility(View.GONE);
        CleanUpView mCleanUpView = (CleanUpView) presenter.findViewById(R.id.clean_up);
        // Reset before the new run so the scan starts at 0 degrees and the scale at zero, whatever
        // an earlier run left behind.
        mCleanUpView.rotateDegree = 0;
        mCleanUpView.scale = 0.0F;
        mCleanUpView.updateDrawState();
        mCleanUpView.invalidate();
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Over 300 ms, paint alpha goes from 0 to 255 while the offset falls from half the bounds
        // height to 0. With bounds 200 tall, the offset runs from 100 to 0.
        ValueAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(mCleanUpView, new android.animation.PropertyValuesHolder[]{PropertyValuesHolder.ofInt(CleanUpView.PAINT_ALPHA, 0, 255), PropertyValuesHolder.ofFloat(CleanUpView.OFFSET, new float[]{(float) mCleanUpView.bounds.height() / 2.0F, 0.0F})});
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(300L);
        // One full turn, 0 to 360, in 700 ms; CleanUpRotateListener applies each value to the
        // view.
        ValueAnimator scanAnimator = ValueAnimator.ofInt(new int[]{0, 360});
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setDuration(700L);
        scanAnimator.addUpdateListener(new CleanUpRotateListener(mCleanUpView));
        // Grows from 0 to the view's maxScale in 400 ms through CleanUpScaleListener.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(new float[]{0.0F, mCleanUpView.maxScale});
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(400L);
        scaleAnimator.addUpdateListener(new CleanUpScaleListener(mCleanUpView));
        // The reverse of the first step: it fades 255 to 0 and moves the offset back out by the
        // same half height, while PROGRESS runs from 0 to 1.
        ValueAnimator valueAnimator2 = ObjectAnimator.ofPropertyValuesHolder(mCleanUpView, new android.animation.PropertyValuesHolder[]{PropertyValuesHolder.ofInt(CleanUpView.PAINT_ALPHA, 255, 0), PropertyValuesHolder.ofFloat(CleanUpView.OFFSET, new float[]{0.0F, (float) mCleanUpView.bounds.height() / 2.0F}), PropertyValuesHolder.ofFloat(CleanUpView.PROGRESS, new float[]{0.0F, 1.0F})});
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.setDuration(500L);
        valueAnimator2.setStartDelay(100L);
        // Played one after another, for a total of 300 + 700 + 400 + 100 delay + 500 = 2000 ms.
        mAnimatorSet.playSequentially(new Animator[]{valueAnimator, scanAnimator, scaleAnimator, valueAnimator2});
        if (mCleanUpView.animatorListener != null) {
            mAnimatorSet.addListener(mCleanUpView.animatorListener);
        }

        // Stored on the view before start so the view holds the set that is running.
        mCleanUpView.animatorSet = mAnimatorSet;
        mCleanUpView.animatorSet.start();
    }
}
