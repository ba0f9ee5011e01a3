/*
 * Forwards a finished tap (ACTION_UP) on the title to the action bar's click handler; returning
 * true consumes every event, so the title never handles touches itself.
 */
package com.velbeno.gifshow.profile;

import android.view.MotionEvent;
import android.view.View;

final class TitleTouchListener implements View.OnTouchListener {
    final ProfileTitleAnimator owner;

    TitleTouchListener(ProfileTitleAnimator profileTitleAnimator) {
        this.owner = profileTitleAnimator;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            this.owner.actionBar.performClick();
        }
        return true;
    }
}
