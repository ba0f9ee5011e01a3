package org.wysaid.animation;

/**
 * 동화가 값을 적용하는 대상 (위치, 크기, 투명도)
 */
public interface AnimationTarget {
    void setPosition(float x, float y);

    void setScale(float x, float y);

    void setAlpha(float alpha);
}
