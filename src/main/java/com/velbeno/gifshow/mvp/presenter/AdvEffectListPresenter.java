/*
 * Ties the effect list view to the default event bus. Attaching registers for
 * AdvModelChangedEvent. Each event, handled on the main thread, has AdvModel drop unavailable
 * entries from its data. Detaching saves the model order and unregisters before the base detach.
 */
package com.velbeno.gifshow.mvp.presenter;

import com.velbeno.gifshow.events.AdvModelChangedEvent;
import com.velbeno.gifshow.mvp.base.AdvEffectListView;
import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;

import de.greenrobot.event.EventBus;

public final class AdvEffectListPresenter extends BasePresenter<AdvEffectListView> {

    @Override
    public void attachView(AdvEffectListView view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(AdvModelChangedEvent e) {
        AdvModel.removeUnavailable(e.data);
    }

    @Override
    public void detachView() {
        AdvModel.saveOrder();
        EventBus.getDefault().unregister(this);
        super.detachView();
    }
}
