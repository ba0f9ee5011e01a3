/*
 * Refreshes the current user's data through QCurrentUser.refresh when run, printing any exception
 * instead of propagating it.
 */
package com.velbeno.gifshow.interact;

import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.utility.async.UiRunnable;

public final class CurrentUserRefreshTask extends UiRunnable {
    @Override
    protected final void doRun() {
        try {
            QCurrentUser.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
