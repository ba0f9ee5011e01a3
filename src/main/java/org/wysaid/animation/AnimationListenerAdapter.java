/*
 * No-op listener callbacks; subclasses override only the ones they need.
 */
package org.wysaid.animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
