package com.velbeno.gifshow.recycler.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Slides a floating view (e.g. a record button) out below the screen while the list scrolls down,
 * and back when it scrolls up.
 */
public class HideViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final View view;
    private boolean hidden;

    public HideViewOnScrollListener(View view) {
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.view == null || dy == 0 || (dy > 0) == this.hidden) {
            return;
        }
        this.hidden = dy > 0;
        int distance = this.view.getHeight() + ((View) this.view.getParent()).getHeight() - this.view.getBottom();
        this.view.animate().translationY(this.hidden ? distance : 0).setDuration(200).start();
    }
}
