/*
 * Turns each double tap into a like by calling the controller's like with true, which tags the
 * action as a double tap.
 */
package com.velbeno.gifshow.fragment;

import com.velbeno.utility.DoubleClickListener;

public final class LikeDoubleClickListener implements DoubleClickListener.DoubleTapListener {
    final PhotoController controller;

    public LikeDoubleClickListener(PhotoController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDoubleTap() {
        controller.like(true);
    }
}
