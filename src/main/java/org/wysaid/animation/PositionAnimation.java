/*
 * Interpolates an x,y pair from start to end and writes it to the target through setScale.
 */
package org.wysaid.animation;

/**
 * 크기가 변화하는 애니메이션
 */
public final class PositionAnimation extends TypedAnimation {

    public PositionAnimation(float startX, float startY, float endX, float endY, long duration) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        setDuration(duration);
    }

    private float startX;
    private float startY;

    private float endX;
    private float endY;

    @Override
    protected final void applyValue(float progress, long delta, Object target) {
        applyTarget(progress, (AnimationTarget) target);
    }

    @Override
    protected final void applyTarget(float progress, AnimationTarget target) {
        // Each axis blends on its own, e.g. start (1, 1), end (2, 3) and progress 0.5 give (1.5,
        // 2).
        target.setScale(startX + (endX - startX) * progress, startY + (endY - startY) * progress);
    }
}
