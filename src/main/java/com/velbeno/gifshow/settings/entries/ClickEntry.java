/*
 * Generic settings row with an icon, a title and a click action from the caller, assembled through
 * ClickEntryBuilder. The adapter is a single TextEntryBinder that receives the listener, built on
 * the first request and reused after that.
 */
package com.velbeno.gifshow.settings.entries;

import android.view.View;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;

public final class ClickEntry implements SettingEntry<CheckUpgradeModel> {

    protected PresenterBase<CheckUpgradeModel> adapter;
    /**
     * Null until withEntry runs; getModel returns null if the builder skipped it.
     */
    protected CheckUpgradeModel model;
    View.OnClickListener clickListener;

    @Override
    public CheckUpgradeModel getModel() {
        return this.model;
    }

    @Override
    public PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        if (adapter == null) {
            // clickListener is read only when the adapter is first built, so withClickListener
            // must come before createAdapter; later changes are not seen.
            this.adapter = new TextEntryBinder(this.clickListener);
        }
        return adapter;
    }

    @Override
    public int getDescriptionResId() {
        return R.layout.settings_module_entry_desc;
    }

    public static final class ClickEntryBuilder {

        public ClickEntry entry;

        public ClickEntryBuilder() {
            entry = new ClickEntry();
        }

        /**
         * Replaces any earlier model. Sub text and description are null, so TextEntryBinder hides
         * both.
         */
        public ClickEntryBuilder withEntry(int iconResId, String title, int dividerId) {
            entry.model = new CheckUpgradeModel();
            entry.model.iconRes = iconResId;
            entry.model.title = title;
            entry.model.subText = null;
            entry.model.description = null;
            entry.model.dividerRes = dividerId;
            return this;
        }

        public ClickEntryBuilder withClickListener(View.OnClickListener clickListener) {
            entry.clickListener = clickListener;
            return this;
        }

    }


}
