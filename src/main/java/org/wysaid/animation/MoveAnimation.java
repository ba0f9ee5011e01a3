package org.wysaid.animation;

/**
 * 위치가 (startX, startY)에서 (endX, endY)로 직선이동하는 동화
 */
public class MoveAnimation extends TypedAnimation {
    protected float startX;
    protected float endX;
    protected float startY;
    protected float endY;

    public MoveAnimation(float startX, float endX, float startY, float endY, long duration) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        setDuration(duration);
    }

    @Override
    protected void applyTarget(float progress, AnimationTarget target) {
        target.setPosition(startX + (endX - startX) * progress, startY + (endY - startY) * progress);
    }
}
