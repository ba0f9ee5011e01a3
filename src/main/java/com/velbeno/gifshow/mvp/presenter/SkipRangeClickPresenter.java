/*
 * Turns clicks into skip-range events on the default event bus. A click on the view's add button
 * posts an ADD event, and one on its rollback button posts ROLLBACK. Clicks on other views, or
 * with no view attached, post nothing.
 */
package com.velbeno.gifshow.mvp.presenter;

import android.view.View;

import com.velbeno.gifshow.events.AdvancedSkipRangeEvent;
import com.velbeno.gifshow.mvp.contract.AdvSkipRangeContract;

import de.greenrobot.event.EventBus;

public final class SkipRangeClickPresenter extends AdvSkipRangeContract.AdvSkipRangePresenter implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (mView != null) {
            if (v == mView.getAddButton()) {
                EventBus.getDefault().post(new AdvancedSkipRangeEvent(AdvancedSkipRangeEvent.EventType.ADD));
            } else if (v == mView.getRollbackButton()) {
                EventBus.getDefault().post(new AdvancedSkipRangeEvent(AdvancedSkipRangeEvent.EventType.ROLLBACK));
            }
        }
    }
}
