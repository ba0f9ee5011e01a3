package com.velbeno.gifshow.widget.adv.model.stamp;

/**
 * Makes a sticker's picture off the main thread.
 */
public final class AdvModelTask implements Runnable {
    private final AdvModel model;

    public AdvModelTask(AdvModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        model.execute();
    }
}
