/*
 * Routes preview touches through the active effect in priority order: imitation handler, then
 * group filter, then the paint layer, then a tap that closes the open panel. The first handler
 * that consumes the event ends the chain; false lets the preview handle it.
 */
package com.velbeno.gifshow.activity.record;

import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

final class MagicFacePreviewTouchListener implements View.OnTouchListener {
    final MagicFaceViewController controller;

    MagicFacePreviewTouchListener(MagicFaceViewController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean res;
        if (controller.findImitationFilter() != null) {
            res = controller.findImitationFilter().onTouch(v, event);
            if (res) {
                return res;
            }
        }
        GPUImageFilter outputFilter = controller.magicEmojiController.getOutputFilter();
        // Every ACTION_DOWN counts as a click on the group filter's panel item before the filter
        // sees the gesture.
        if (outputFilter instanceof MagicEmojiGroupFilter) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((PanelItem) outputFilter).onClick();
            }
            res = ((MagicEmojiGroupFilter) outputFilter).onTouch(v, event);
            MagicEmojiGroupFilter groupFilter = (MagicEmojiGroupFilter) outputFilter;
            // An effect whose config needs touch keeps the whole gesture even if its handler
            // declined it, so the panel-closing tap below is never reached.
            if (groupFilter.config != null && groupFilter.config.mNeedTouch) {
                return true;
            }
            if (res) {
                return res;
            }
        }
        if (controller.hasMagicEmojiFragment()) {
            // With the panel open, a face paint effect takes the touch; otherwise a down closes
            // the panel and logs the apply.
            if (controller.findFaceFilter() != null) {
                return controller.paintHandler.handleOnTouchEvent(v, event);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                controller.completeMagicEmoji();
                return true;
            }
        }
        return false;
    }
}
