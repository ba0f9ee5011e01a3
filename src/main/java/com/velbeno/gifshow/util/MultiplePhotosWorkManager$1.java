package com.velbeno.gifshow.util;

import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropBatch;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropPhotoWorkEvent;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropWorkInfo;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Final step of a job; it receives all collected batches at once.
 */
public final class MultiplePhotosWorkManager$1 implements Consumer<List<CropBatch>> {

    public MultiplePhotosWorkManager$1(MultiplePhotosWorkManager worker, CropWorkInfo updated) {
        this.manager = worker;
        this.workInfo = updated;

    }
    final MultiplePhotosWorkManager manager;
    final CropWorkInfo workInfo;

    @Override
    public final void accept(List<CropBatch> cropBatches) throws Exception {
        // An empty list, or a count that differs from the batches registered in the work info,
        // marks the job FAILED; otherwise it becomes COMPLETE. For example, 6 registered and 5
        // collected counts as a failure, as when a batch's crop threw and the crop step dropped it.
        if (cropBatches.isEmpty() || cropBatches.size() != workInfo.batches.size()) {
            if (workInfo != null) {
                workInfo.setStatus(CropWorkInfo.Status.FAILED);
                EventBus.getDefault().post(new CropPhotoWorkEvent(workInfo, CropPhotoWorkEvent.EventType.Failed));
            }
        } else {
            if (workInfo != null) {
                workInfo.setStatus(CropWorkInfo.Status.COMPLETE);
                EventBus.getDefault().post(new CropPhotoWorkEvent(workInfo, CropPhotoWorkEvent.EventType.Completed));
            }
        }
    }
}
