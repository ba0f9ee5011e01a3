package com.velbeno.gifshow.widget.adv.model.stamp;

/**
 * Runnable that calls execute on the given model when run.
 */
public final class AdvModel$1 implements Runnable {

    final AdvModel model;

    public AdvModel$1(AdvModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        this.model.execute();
    }
}
