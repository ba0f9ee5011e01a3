/*
 * Blends linearly between a start and an end value by eased progress and writes the result to the
 * target's alpha.
 */
package org.wysaid.animation;

/**
 * 변화가 float형인 동화
 */
public final class FloatAnimation extends TypedAnimation {
    public FloatAnimation(float startValue, float endValue, long duration) {
        this.startValue = startValue;
        this.endValue = endValue;
        setDuration(duration);
    }

    private float startValue;
    private float endValue;

    @Override
    protected final void applyValue(float progress, long delta, Object target) {
        applyTarget(progress, (AnimationTarget) target);
    }

    @Override
    protected final void applyTarget(float progress, AnimationTarget target) {
        // For example, start 1, end 0 and progress 0.25 give alpha 0.75.
        target.setAlpha(startValue + (endValue - startValue) * progress);
    }
}
