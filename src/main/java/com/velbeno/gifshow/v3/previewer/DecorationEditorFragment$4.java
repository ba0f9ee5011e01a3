package com.velbeno.gifshow.v3.previewer;

/**
 * Delayed first scroll of the timeline to the player's current time, posted by setupTimeline.
 */
final class DecorationEditorFragment$4 implements Runnable {
    final DecorationEditorFragment fragment;

    DecorationEditorFragment$4(DecorationEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.mTimelineCoreView.getTimeLineView().scrollToTime(this.fragment.getPlayer().getCurrentTime(), true);
    }
}
