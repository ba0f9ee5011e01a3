package org.wysaid.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 여러 동화를 묶은 동화. 병렬이면 모든 자식이 같은 시간으로 갱신되고, 직렬이면 끝나지 않은 첫 자식만
 * 갱신된다. 자식들은 묶음이 (재)시작될 때 함께 재시작한다.
 */
public abstract class AnimationGroup<T> extends Animation<T> {
    /** 0x10: 자식들이 묶음의 보간기를 쓴다. 0x20: 끝시간을 묶음의 지연과 지속시간으로 정한다. */
    public int flags;
    public long endTime;
    protected final List<Animation<T>> animations = new ArrayList<>();
    private final boolean serial;

    protected AnimationGroup(boolean serial) {
        this.serial = serial;
    }

    @Override
    protected void reset() {
        super.reset();
        for (Animation<T> animation : animations) {
            animation.restart();
        }
    }

    @Override
    protected void applyValue(float progress, long delta, T target) {
        for (Animation<T> animation : animations) {
            if (serial && animation.ended) {
                continue;
            }
            animation.update(delta, target);
            if (serial) {
                break;
            }
        }
    }
}
