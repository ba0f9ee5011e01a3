/*
 * Starts the private settings activity from the assigned activity on click; until the activity
 * field is set, clicks do nothing.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.Intent;
import android.view.View;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.PrivateSettingsActivity;

public final class PrivateSettingsClickListener implements View.OnClickListener {

    public GifshowActivity activity;

    @Override
	public final void onClick(View view) {
        if (null != this.activity) {
            this.activity.startActivity(new Intent(this.activity, PrivateSettingsActivity.class));
        }
    }

}
