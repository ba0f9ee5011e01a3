package com.velbeno.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * 常用的View动画。create、fadeIn、fadeOut返回未开始的动画，其余方法返回已开始的动画。
 */
public final class AnimationUtil {
    private static final long DEFAULT_DURATION = 300L;

    public abstract static class AnimationCallback {
        public abstract void onUpdate(float value);

        public void onEnd() {
        }
    }

    public interface AnimationListener {
        void onStart();

        void onProgress(float progress);

        void onFinish();
    }

    /**
     * Springs a value from start to end with the given tension and friction, reporting the start,
     * every step and the rest. The caller destroys the returned spring to stop it.
     */
    public static Spring startAnimation(int start, int end, int tension, int friction,
            final AnimationListener listener) {
        Spring spring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction))
                .setCurrentValue(start);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                listener.onProgress((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                listener.onFinish();
            }
        });
        listener.onStart();
        spring.setEndValue(end);
        return spring;
    }

    /**
     * Moves a value from start to end in 300 ms, reporting every frame and the end.
     */
    public static ValueAnimator animate(float start, float end, final AnimationCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(DEFAULT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onUpdate((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onEnd();
            }
        });
        animator.start();
        return animator;
    }

    /**
     * A pulse for a changing number: the view grows to 1.5 times and shrinks back while fading
     * from full to half and back, over the duration.
     */
    public static Animator animate(View view, long duration) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.5f, 1.0f)).setDuration(duration);
        animator.start();
        return animator;
    }

    public static Animator fadeIn(View view, long duration) {
        return createFadeInAnimator(view, duration);
    }

    public static Animator fadeOut(View view, long duration) {
        return createFadeOutAnimator(view, duration);
    }

    /**
     * Makes the view visible and fades it from transparent to opaque; not started.
     */
    public static Animator createFadeInAnimator(final View view, long duration) {
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Fades the view out and then hides it; not started.
     */
    public static Animator createFadeOutAnimator(final View view, long duration) {
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
            }
        });
        return animator;
    }

    /**
     * Slides the view up into place from below its own height.
     */
    public static Animator slideIn(View view) {
        if (view == null) {
            return null;
        }
        view.setVisibility(View.VISIBLE);
        return start(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height(view), 0.0f));
    }

    /**
     * Slides the view down out of place by its own height.
     */
    public static Animator slideOut(View view) {
        if (view == null) {
            return null;
        }
        return start(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), height(view)));
    }

    public static Animator createShowAnimator(View view) {
        return slideIn(view);
    }

    public static Animator createHideAnimator(View view) {
        return slideOut(view);
    }

    /**
     * Slides a panel up from the bottom and fades its cancel button in after it.
     */
    public static void animateIn(View panel, View cancelButton) {
        slideIn(panel);
        if (cancelButton != null) {
            Animator fade = createFadeInAnimator(cancelButton, DEFAULT_DURATION);
            fade.setStartDelay(DEFAULT_DURATION / 2);
            fade.start();
        }
    }

    /**
     * Moves the view vertically to translationY and scales it to scale.
     */
    public static Animator translateAndScale(View view, float translationY, float scale) {
        return start(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, view.getTranslationY(), translationY),
                PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX(), scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), scale)));
    }

    /**
     * A short bounce of a chosen item.
     */
    public static Animator playSelectedAnimation(View view) {
        return start(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.15f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.15f, 1.0f)));
    }

    public static Animator animateSelected(View view) {
        return playSelectedAnimation(view);
    }

    /**
     * The like button pops up and settles; the help view, when given, shrinks away at the same
     * time. The listener hears the whole animation.
     */
    public static Animator animateLikeButton(View likeButton, View likeHelp, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofPropertyValuesHolder(likeButton,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1.0f)));
        if (likeHelp != null) {
            builder.with(ObjectAnimator.ofPropertyValuesHolder(likeHelp,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f)));
        }
        set.setInterpolator(new OvershootInterpolator());
        if (listener != null) {
            set.addListener(listener);
        }
        return start(set);
    }

    /**
     * The big heart: shown, grown from half size past full with a bounce, then faded out and
     * hidden again.
     */
    public static Animator animateLikeImage(final View likeImage) {
        likeImage.setVisibility(View.VISIBLE);
        Animator grow = ObjectAnimator.ofPropertyValuesHolder(likeImage,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1.0f));
        grow.setInterpolator(new OvershootInterpolator());
        Animator fade = ObjectAnimator.ofFloat(likeImage, View.ALPHA, 1.0f, 0.0f);
        fade.setStartDelay(200L);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(grow, fade);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                likeImage.setVisibility(View.GONE);
            }
        });
        return start(set);
    }

    public static Animator createLikeAnimator(View likeImage) {
        return animateLikeImage(likeImage);
    }

    private static Animator start(Animator animator) {
        animator.setDuration(DEFAULT_DURATION);
        animator.start();
        return animator;
    }

    private static float height(View view) {
        return view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
    }
}
