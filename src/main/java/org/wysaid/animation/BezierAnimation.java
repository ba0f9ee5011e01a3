/*
 * Moves a target along a cubic Bézier curve and writes the point for each eased progress through
 * setPosition.
 */
package org.wysaid.animation;

/**
 * bezier곡선을 따라 이동하는 동화
 */
public final class BezierAnimation extends MoveAnimation {
    /**
     * Only the x values of the two control points come from the caller. Their y values are fixed
     * at 200 and 500, and fixed numbers are also passed to the parent constructor together with
     * the start coordinates.
     */
    public BezierAnimation(float startX, float startY, float cp1x, float cp2x, long duration) {
        super(startX, 640, startY, 80, duration);
        this.cp1x = cp1x;
        this.cp1y = 200f;
        this.cp2x = cp2x;
        this.cp2y = 500f;
    }

    protected float cp1x = 0.0f;
    protected float cp1y = 0.0f;

    protected float cp2x = 0.0f;
    protected float cp2y = 0.0f;

    @Override
    protected final void applyValue(float progress, long delta, Object target) {
        // The cast assumes that target is an AnimationTarget.
        applyTarget(progress, (AnimationTarget) target);
    }

    @Override
    protected final void applyTarget(float progress, AnimationTarget target) {
        // bezier곡선이동
        // B(t) = (1 - t)^3 * P0 + 3t(1 - t)^2 * Pcp1 + 3t^2(1 - t) * Pcp2 + t^3 * P1

        float tmp = 1.0f - progress;

        float px = 0.0f;
        float py = 0.0f;

        // The four Bernstein weights sum to 1, so progress 0 gives the start point and progress 1
        // gives the end point; at 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
        px = tmp * tmp * tmp * startX +
                3.0f * tmp * tmp * progress * cp1x +
                3.0f * tmp * progress * progress * cp2x +
                progress * progress * progress * endX;

        py = tmp * tmp * tmp * startY +
                3.0f * tmp * tmp * progress * cp1y +
                3.0f * tmp * progress * progress * cp2y +
                progress * progress * progress * endY;

        target.setPosition(px, py);
    }
}
