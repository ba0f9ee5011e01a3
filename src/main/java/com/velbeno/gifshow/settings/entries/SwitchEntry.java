/*
 * Settings row with a slip switch, assembled through SwitchEntryBuilder. Its adapter is one
 * SwitchEntryBinder that receives the listener and the optional starting state when first built.
 */
package com.velbeno.gifshow.settings.entries;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.widget.SlipSwitchButton;

public final class SwitchEntry implements SettingEntry<CheckUpgradeModel> {

    protected PresenterBase<CheckUpgradeModel> adapter;
    protected CheckUpgradeModel model;
    SlipSwitchButton.OnSwitchChangeListener listener;
    /**
     * Boxed so that null means no starting state; SwitchEntryBinder then leaves the switch as it
     * is.
     */
    Boolean checked;

    @Override
    public CheckUpgradeModel getModel() {
        return model;
    }

    @Override
    public PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        if (adapter == null) {
            // listener and checked are passed in when the adapter is first built; builder calls
            // made after createAdapter do not reach the row.
            this.adapter = new SwitchEntryBinder(this.listener, this.checked);
        }
        return adapter;
    }

    @Override
    public int getDescriptionResId() {
        return R.layout.setting_slip_switch_layout;
    }

    public static final class SwitchEntryBuilder {

        public SwitchEntry entry;
        public SwitchEntryBuilder() {
            entry = new SwitchEntry();
        }

        /**
         * A null or empty description hides the explanation area in SwitchEntryBinder.
         */
        public SwitchEntryBuilder withEntry(int iconResId, String title, String description, int dividerId) {
            entry.model = new CheckUpgradeModel();
            entry.model.iconRes = iconResId;
            entry.model.title = title;
            entry.model.subText = null;
            entry.model.description = description;
            entry.model.dividerRes = dividerId;
            return this;
        }

        public SwitchEntryBuilder withListener(SlipSwitchButton.OnSwitchChangeListener listener) {
            entry.listener = listener;
            return this;
        }

        public SwitchEntryBuilder withChecked(boolean checked) {
            // Stored as a non-null Boolean, so the binder applies it on the first bind.
            entry.checked = checked;
            return this;
        }
    }
}
