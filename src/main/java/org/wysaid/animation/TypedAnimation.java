package org.wysaid.animation;

/**
 * AnimationTarget에 값을 적용하는 동화
 */
public abstract class TypedAnimation extends Animation {

    @Override
    protected void applyValue(float progress, long delta, Object target) {
        // A non-null target must be an AnimationTarget, or the cast throws ClassCastException.
        applyTarget(progress, (AnimationTarget) target);
    }

    /**
     * applyValue가 이 함수를 호출한다.
     *
     * @param progress 보간된 진행값
     */
    protected void applyTarget(float progress, AnimationTarget target) {
    }
}
