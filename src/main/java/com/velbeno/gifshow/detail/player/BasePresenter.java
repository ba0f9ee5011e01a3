package com.velbeno.gifshow.detail.player;

/**
 * Detail-page presenter that subscribes to event buses while it is bound: registerEventBus runs on
 * each bind, before the model is handed over, and unregisterEventBus on unbind.
 */
public abstract class BasePresenter extends BasePhotoPresenter {

    @Override
    protected void register() {
        super.register();
        registerEventBus();
    }

    @Override
    protected void onUnbind() {
        unregisterEventBus();
        super.onUnbind();
    }

    protected void registerEventBus() {
    }

    protected void unregisterEventBus() {
    }
}
