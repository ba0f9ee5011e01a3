package com.velbeno.gifshow.recycler.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The staggered grid of the home feeds, without predictive item animations: photos removed from
 * a feed while it lays out would otherwise leave the grid inconsistent.
 */
public class KwaiStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public KwaiStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
