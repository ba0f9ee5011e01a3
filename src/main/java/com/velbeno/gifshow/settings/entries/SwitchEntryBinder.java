/*
 * Fills the slip-switch row from a CheckUpgradeModel: icon, title, optional description, divider
 * and switch listener. The starting checked value is applied on the first bind only and then
 * cleared.
 */
package com.velbeno.gifshow.settings.entries;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.settings.entry.SettingsContext;
import com.velbeno.gifshow.widget.SlipSwitchButton;

public final class SwitchEntryBinder extends PresenterBase<CheckUpgradeModel> {
    private SlipSwitchButton.OnSwitchChangeListener listener;
    /**
     * Null when no starting state was given, and set to null once the first bind applies it.
     */
    private Boolean checked;
    public SwitchEntryBinder() {
    }

    public SwitchEntryBinder(SlipSwitchButton.OnSwitchChangeListener listener, Boolean checked) {
        this.listener = listener;
        this.checked = checked;
    }

    @Override
    protected void bind(CheckUpgradeModel model, Object callbackObj) {
        super.bind(model, callbackObj);

        TextView text = (TextView) findViewById(R.id.switch_name_tv);
        ImageView icon = (ImageView) findViewById(R.id.switch_icon);
        int drawableId = model.getIconRes();
        if (drawableId != 0) {
            icon.setImageResource(drawableId);
        } else {
            // A zero icon resource removes the icon with GONE, while TextEntryBinder uses
            // INVISIBLE instead.
            icon.setVisibility(View.GONE);
        }
        text.setText(model.getTitle());

        if (TextUtils.isEmpty(model.description)) {
            findViewById(R.id.entry_desc_wrapper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.entry_desc_wrapper).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.switch_expain_tv)).setText(model.description);
        }

        // Applied once and then dropped, so a later rebind leaves the switch showing the user's
        // choice instead of resetting it.
        if (checked != null) {
            ((SlipSwitchButton) findViewById(R.id.switch_btn)).setSwitch(checked);
            checked = null;
        }

        final SettingsContext context = (SettingsContext) callbackObj;
        // callbackObj must be a SettingsContext; the last row in its group gets no divider.
        boolean lastItem = context.filter.isLastInGroup(model);
        if (model.dividerRes != 0 && !lastItem) {
            findViewById(R.id.entry_splitter).setBackgroundResource(model.dividerRes);
            findViewById(R.id.entry_splitter).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.entry_splitter).setVisibility(View.GONE);
        }

        // With no listener, any listener already set on the switch view is left in place.
        if (listener != null) {
            ((SlipSwitchButton) findViewById(R.id.switch_btn)).setOnSwitchChangeListener(null);
            ((SlipSwitchButton) findViewById(R.id.switch_btn)).setOnSwitchChangeListener(listener);
        }
    }
}
