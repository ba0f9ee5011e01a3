package com.velbeno.gifshow.v3.previewer;

import android.view.View;

import com.velbeno.gifshow.widget.DebouncedClickListener;

/**
 * Play/pause toggle for the timeline's play status view. Debounced, so rapid taps don't toggle
 * twice.
 */
final class DecorationEditorFragment$2 extends DebouncedClickListener {
    final DecorationEditorFragment fragment;

    DecorationEditorFragment$2(DecorationEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDebouncedClick(View v) {
        if (this.fragment.getPlayer().isPlaying()) {
            this.fragment.getPlayer().pause();
        } else {
            this.fragment.getPlayer().play();
        }
    }
}
