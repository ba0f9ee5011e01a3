package com.velbeno.gifshow.util;

import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropBatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Supplies a new empty list on each call, used as the container the batches are collected into.
 */
public final class MultiplePhotosWorkManager$3 implements Callable<List<CropBatch>> {
    public MultiplePhotosWorkManager$3(MultiplePhotosWorkManager worker) {
        this.manager = worker;

    }
    final MultiplePhotosWorkManager manager;

    @Override
    public final List<CropBatch> call() throws Exception {
        return new ArrayList<CropBatch>();
    }
}
