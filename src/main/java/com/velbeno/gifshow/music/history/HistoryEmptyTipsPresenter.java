/*
 * Shows the history empty tip with a different icon by setting the inherited icon field before
 * delegating.
 */
package com.velbeno.gifshow.music.history;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.recycler.RecyclerFragment;

public final class HistoryEmptyTipsPresenter extends HistoryTipsPresenter {

    public HistoryEmptyTipsPresenter(RecyclerFragment<?> recyclerFragment) {
        super(recyclerFragment);
    }

    @Override
    public final void showEmpty() {
        // Must be set before super.showEmpty(), which reads emptyIconRes when it sets the icon.
        emptyIconRes = R.drawable.tips_empty_nothing;
        super.showEmpty();
    }
}
