/*
 * Provides a splitter row with no model. The constructor builds an empty presenter that is
 * returned for every fragment, and the row's appearance comes from its layout resource.
 */
package com.velbeno.gifshow.settings.entries;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;

public final class SplitterItem implements SettingEntry<Object> {

    private PresenterBase<Object> adapter;

    public SplitterItem() {
        this.adapter = new PresenterBase<Object>();
    }

    @Override
	public final Object getModel() {
        return null;
    }

    @Override
	public final PresenterBase<Object> createAdapter(BaseRecyclerFragment fragment) {
        return this.adapter;
    }

    @Override
	public final int getDescriptionResId() {
        return R.layout.settings_module_splitter;
    }

}
