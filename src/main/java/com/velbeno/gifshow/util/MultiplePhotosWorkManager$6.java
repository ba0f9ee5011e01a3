package com.velbeno.gifshow.util;

import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropWorkInfo;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

/**
 * Runs once per cropped batch and passes on a Changed event whose type is that batch's type. The
 * event's project field stays null.
 */
public final class MultiplePhotosWorkManager$6 implements Consumer<MultiplePhotosWorkManager.CropBatch> {

    public MultiplePhotosWorkManager$6(MultiplePhotosWorkManager worker, CropWorkInfo updated) {
        this.manager = worker;
        this.workInfo = updated;
    }
    final MultiplePhotosWorkManager manager;
    final CropWorkInfo workInfo;

    @Override
    public final void accept(MultiplePhotosWorkManager.CropBatch batch) throws Exception {
        CropWorkInfo workInfo = this.workInfo;
        MultiplePhotosProject.Type type = batch.type;

        if (workInfo != null) {
            MultiplePhotosWorkManager.CropPhotoWorkEvent event =
                    new MultiplePhotosWorkManager.CropPhotoWorkEvent(workInfo, MultiplePhotosWorkManager.CropPhotoWorkEvent.EventType.Changed);
            event.type = type;
            EventBus.getDefault().post(event);

        }
    }
}
