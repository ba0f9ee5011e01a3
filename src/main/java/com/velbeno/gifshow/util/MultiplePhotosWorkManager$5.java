package com.velbeno.gifshow.util;

import io.reactivex.functions.Consumer;

/**
 * Only prints the error; no status is set and no event is built.
 */
public final class MultiplePhotosWorkManager$5 implements Consumer<Throwable> {
    public MultiplePhotosWorkManager$5(MultiplePhotosWorkManager worker) {
        this.manager = worker;
    }
    final MultiplePhotosWorkManager manager;


    @Override
    public final void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();

    }
}
