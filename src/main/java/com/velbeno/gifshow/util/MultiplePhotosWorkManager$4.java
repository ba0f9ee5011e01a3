package com.velbeno.gifshow.util;

import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropBatch;

import io.reactivex.functions.BiConsumer;

import java.util.List;

/**
 * Appends each finished batch to the collecting list, in the order batches arrive.
 */
public final class MultiplePhotosWorkManager$4 implements BiConsumer<List<CropBatch>, CropBatch> {

    public MultiplePhotosWorkManager$4(MultiplePhotosWorkManager worker) {
        this.manager = worker;
    }
    final MultiplePhotosWorkManager manager;

    @Override
    public final void accept(List<CropBatch> m, CropBatch t) throws Exception {
        m.add(t);

    }
}
