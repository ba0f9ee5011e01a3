/*
 * Builds a group that holds several animations and, unless told otherwise by its flags, stretches
 * its duration to cover the latest-ending member.
 */
package org.wysaid.animation;

/**
 * 동시진행동화
 */
public final class ParallelAnimation extends AnimationGroup<AnimationTarget> {
    @SafeVarargs
    public static ParallelAnimation parallel(Animation<AnimationTarget>... animations) {
        ParallelAnimation group = new ParallelAnimation(false);
        for (Animation<AnimationTarget> item : animations) {
            group.animations.add(item);
            // Flag 0x10 makes each member use the group's interpolator.
            if ((group.flags & 0x10) == 0x10) {
                item.setInterpolator(group.interpolator);
            }

            // With flag 0x20 the group keeps its own duration. Otherwise the end time becomes the
            // largest member delay plus duration, e.g. members ending at 300 and 500 with group
            // delay 0 give duration 500.
            if ((group.flags & 0x20) == 0x20) {
                group.endTime = group.delay + group.duration;
            } else {
                if (group.animations.size() == 1) {
                    group.duration = item.delay + item.getDuration();
                    group.endTime = group.delay + group.duration;
                } else {
                    group.endTime = Math.max(group.endTime, item.delay + item.getDuration());
                    group.duration = group.endTime - group.delay;
                }
            }
        }
        return group;
    }

    private ParallelAnimation(boolean isSerial) {
        super(false);
    }
}
