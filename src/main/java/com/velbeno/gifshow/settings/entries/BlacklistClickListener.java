/*
 * Opens the blacklist screen from the assigned activity and logs a "blacklist" click against that
 * activity's URL; with no activity assigned, a click does nothing.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.Intent;
import android.view.View;

import com.velbeno.gifshow.activity.BlacklistActivity;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.log.LogDispatcher;

public final class BlacklistClickListener implements View.OnClickListener {

    public GifshowActivity activity;

    @Override
	public final void onClick(View view) {
        if (null != this.activity) {
            this.activity.startActivity(new Intent(this.activity, BlacklistActivity.class));
            LogDispatcher.logClick(this.activity.getUrl(), "blacklist");
        }
    }

}
