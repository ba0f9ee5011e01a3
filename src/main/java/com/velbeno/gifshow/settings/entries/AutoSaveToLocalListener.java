/*
 * Reacts to the auto-save-to-local switch. When the new state differs from the current user's
 * stored flag, it writes the flag through an edit of the current user and reports a click event
 * with status 1 for on and 2 for off. Any other toggle does nothing.
 */
package com.velbeno.gifshow.settings.entries;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.widget.SlipSwitchButton;

public final class AutoSaveToLocalListener implements SlipSwitchButton.OnSwitchChangeListener {

	@Override
	public final void onSwitchChanged(SlipSwitchButton switchButton, boolean isChecked) {
        if (isChecked != MainApplication.currentUser.isAutoSaveToLocal()) {
            QCurrentUser user = MainApplication.currentUser.startEdit();
            // The preference key is the fixed prefix followed by the user id, so each account
            // keeps its own value.
            user.putBoolean("gifshow_auto_save_to_local" + user.getId(), isChecked).commit();

            ClientEvent.ElementPackage action = new ClientEvent.ElementPackage();
            action.type = 1;
            action.name = "auto_save_to_local_switch";
            action.status = isChecked ? 1 : 2;
            MainApplication.getLogManager().reportClickWithType(1, action, null);
        }
    }

}
