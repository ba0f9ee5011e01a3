package com.velbeno.gifshow.settings.entry;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;

/**
 * One row of the settings list: the model it shows, the presenter that binds it and the layout it
 * is rendered with.
 */
public interface SettingEntry<T> {
    T getModel();

    /**
     * Every implementation here builds the presenter once and returns the same instance on later
     * calls.
     */
    PresenterBase<T> createAdapter(BaseRecyclerFragment fragment);

    // layout resource used to render the entry
    int getDescriptionResId();
}
