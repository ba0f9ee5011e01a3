/*
 * Handles the private-location switch in privacy settings. Turning it on first shows a
 * confirmation dialog; the change is applied only when the user picks the single open item, and
 * cancelling flips the switch back. Turning it off applies the change at once. Applying the change
 * logs the click and hands the change to the social privacy presenter.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.settings.SocialPrivacyPresenter;
import com.velbeno.gifshow.util.AlertListDialog;
import com.velbeno.gifshow.widget.SlipSwitchButton;
import com.velbeno.utility.DisplayUtils;

public final class PrivateLocationListener implements SlipSwitchButton.OnSwitchChangeListener {

    /**
     * Both public fields must be set before any switch event: activity hosts the dialog and
     * supplies the log URL, and logger performs the change.
     */
    public GifshowActivity activity;
    public SocialPrivacyPresenter logger;

    @Override
    public final void onSwitchChanged(final SlipSwitchButton switchButton, final boolean isChecked) {
        if (isChecked) {
            AlertListDialog dialog = new AlertListDialog(this.activity);
            dialog.setTitleRes(R.string.private_location_double_check_prompt);
            // The title text size is the text_size_14 dimension converted from pixels to sp, and
            // the int array holds 15dp, converted to pixels, in its second and fourth slots.
            dialog.setTitleStyle(DisplayUtils.pxToSp(switchButton.getContext(), switchButton.getResources().getDimension(R.dimen.text_size_14)), 
                    ContextCompat.getColor(this.activity, R.color.text_color_black_normal),
                    new int[] { 0, DisplayUtils.dipToPx(switchButton.getContext(), 15.0F), 0, DisplayUtils.dipToPx(switchButton.getContext(), 15.0F) });
            dialog.addItem(new AlertListDialog.ListItem(R.string.open, R.color.list_item_red));
            dialog.itemClickListener = new DialogInterface.OnClickListener() {
                @Override
				public final void onClick(DialogInterface dialogInterface, int index) {
                    if (index == R.string.open) {
                        applyLocationSetting(switchButton, isChecked);
                    }
                }
            };
            dialog.cancelListener = new DialogInterface.OnCancelListener() {
                @Override
				public final void onCancel(DialogInterface dialogInterface) {
                    // Inverts the switch's current state, undoing the toggle that opened the
                    // dialog because the user dismissed it without confirming.
                    switchButton.setSwitch(!switchButton.getSwitch());
                }
            };
            dialog.build();
        } else {
            applyLocationSetting(switchButton, isChecked);
        }
    }

    final void applyLocationSetting(SlipSwitchButton switchButton, boolean isChecked) {
        // Skipped when the requested state already matches the current user's flag, so such a
        // toggle produces neither a log entry nor a privacy request.
        if (isChecked != MainApplication.currentUser.isPrivateLocation()) {
            LogDispatcher.logClick(this.activity.getUrl(), "location", "action", Boolean.toString(isChecked));
            this.logger.changeContactPrivacy(switchButton, "privacy_location", isChecked);
        }
    }
}
