package org.wysaid.scene;

import org.wysaid.animation.FloatAnimation;

/**
 * 투명변화를 가진 동화를 창조하는 평대를 제공한다.
 */
public final class FadeFactory {
    /**
     * 노출되는 동화를 창조한다.
     *
     * @param duration 동화의 지속시간
     * @return 투명변화를 가진 동화
     */
    public static FloatAnimation fadeIn(long duration) {
        // Alpha goes from 0 to 1 over the duration.
        return new FloatAnimation(0.0f, 1.0f, duration);
    }

    /**
     * 노출이 끝나는 동화를 창조한다.
     *
     * @param duration 동화의 지속시간
     * @return 투명변화를 가진 동화
     */
    public static FloatAnimation fadeOut(long duration) {
        // Alpha goes from 1 to 0 over the duration.
        return new FloatAnimation(1.0f, 0.0f, duration);
    }
}
