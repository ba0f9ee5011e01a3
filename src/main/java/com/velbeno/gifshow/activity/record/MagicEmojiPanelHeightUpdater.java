/*
 * Keeps the magic emoji container's layout height equal to the panel radio group's measured height
 * plus the action bar's, recomputed on each layout change of the view it listens to. It fills the
 * controller's lazily looked-up container field, which openMagicEmojiPanel also uses.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;

import com.velbeno.gifshow.AppResources;

final class MagicEmojiPanelHeightUpdater implements View.OnLayoutChangeListener {
    final MagicFaceViewController controller;

    MagicEmojiPanelHeightUpdater(MagicFaceViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        if (controller.magicEmojiContainer == null) {
            controller.magicEmojiContainer = controller.activity.findViewById(AppResources.id.magic_emoji_container);
        }
        if (controller.panelRadioGroup != null && controller.mActionBarLayout != null) {
            int height = controller.panelRadioGroup.getMeasuredHeight() +
                    controller.mActionBarLayout.getMeasuredHeight();
            // Nothing is written while the sum is 0 (no view measured yet) or while the container
            // is hidden; with heights 120 and 56 a visible container gets 176.
            if (height > 0 && controller.magicEmojiContainer.getVisibility() == View.VISIBLE) {
                controller.magicEmojiContainer.getLayoutParams().height = height;
            }
        }
    }
}
