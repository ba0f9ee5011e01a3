package com.velbeno.gifshow.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.MultiplePhotosProject;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MultiplePhotosWorkManager {
    /**
     * State of one crop job: the source paths, the batches built from them, the output folder and
     * a status that starts as PENDING.
     */
    public static final class CropWorkInfo {
        final String[] sourcePaths;
        final List<CropBatch> batches = new ArrayList<CropBatch>();
        private Status status;
        public final long createdAt = System.currentTimeMillis();
        final File outputDir;

        public CropWorkInfo(File outputDir, String[] paths) {
            this.sourcePaths = paths;
            this.outputDir = outputDir;
            status = Status.PENDING;
        }

        public enum Status {
            PENDING, PREPARED, COMPLETE, FAILED, CANCELED
        }

        public final Status getStatus() {
            synchronized (this) {
                return status;
            }
        }

        public final void setStatus(Status status) {
            synchronized (this) {
                this.status = status;
            }
        }

    }

    public static final class CropPhotoWorkEvent {
        public MultiplePhotosProject project;
        public MultiplePhotosProject.Type type;
        public final CropWorkInfo info;

        public enum EventType {
            Prepared, Changed, Canceled, Failed, Completed
        }

        public final EventType eventType;

        public  CropPhotoWorkEvent(CropWorkInfo info, EventType eventType) {
            this.info = info;
            this.eventType = eventType;

        }
    }

    /**
     * One source image cut into regions. Each region is decoded, scaled to at most size pixels per
     * side, transformed by matrix and written to its own path.
     */
    public static final class CropBatch {
        final MultiplePhotosProject.Type type;
        final List<CropRegion> regions;
        final String sourcePath;
        final Matrix matrix;
        final int size;
        final int quality;

        public static final class CropRegion {
            String path;
            Rect rect;

            public CropRegion(String path, Rect rect) {
                this.path = path;
                // The rect is copied, so later changes to the caller's Rect do not move the crop.
                // A null or empty rect means the whole image is decoded instead.
                this.rect = rect != null ? new Rect(rect) : null;
            }
        }

        public CropBatch(MultiplePhotosProject.Type type, String path, Matrix matrix, int size, int quality) {
            this.type = type;
            this.sourcePath = path;
            this.regions = new ArrayList<CropRegion>();
            this.matrix = matrix;
            this.size = size;
            this.quality = quality;
        }

        public final void addRegion(CropRegion region) {
            this.regions.add(region);
        }
    }


    /**
     * Both maps are keyed by project id and are concurrent maps, so callers on different threads
     * can read and write them without extra locking.
     */
    public Map<Long, Disposable> pendingTasks = new ConcurrentHashMap<Long, Disposable>();
    public Map<Long, CropWorkInfo> workInfos = new ConcurrentHashMap<Long, CropWorkInfo>();

    private Context context;

    public static final class Holder {
        /**
         * Built on first use of Holder from the application instance, so MainApplication must
         * already exist by then.
         */
        private static final MultiplePhotosWorkManager INSTANCE = new MultiplePhotosWorkManager(MainApplication.getInstance());

        public static MultiplePhotosWorkManager get() {
            return INSTANCE;
        }
    }

    private MultiplePhotosWorkManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a live task was found and disposed. The work info is then marked
     * CANCELED and a Canceled event is built. Only the task entry is removed; workInfos keeps the
     * entry, so getWorkInfo still returns it. A missing or already disposed task returns false and
     * leaves both maps unchanged.
     */
    public final boolean cancel(long projectId) {
        if (pendingTasks.containsKey(projectId)) {
            Disposable task = pendingTasks.get(projectId);
            if (task != null && !task.isDisposed()) {
                task.dispose();
                CropWorkInfo workInfo = workInfos.get(projectId);
                if (workInfo != null) {
                    workInfo.setStatus(CropWorkInfo.Status.CANCELED);
                    if (workInfo != null) {
                        workInfo.setStatus(CropWorkInfo.Status.CANCELED);
                        EventBus.getDefault().post(new CropPhotoWorkEvent(workInfo, CropPhotoWorkEvent.EventType.Canceled));
                    }
                }
                pendingTasks.remove(projectId);
                return true;
            }
        }
        return false;
    }

    /**
     * Splits and crops the pictures of a job on a background thread, under the job's creation
     * time as its id. How it goes arrives as CropPhotoWorkEvents.
     */
    public final void prepare(CropWorkInfo workInfo, MultiplePhotosProject project) {
        workInfos.put(workInfo.createdAt, workInfo);
        pendingTasks.put(workInfo.createdAt, Observable.create(new MultiplePhotosWorkManager$7(this, workInfo, project))
                .subscribeOn(Schedulers.io())
                .flatMap(new MultiplePhotosWorkManager$2(this))
                .doOnNext(new MultiplePhotosWorkManager$6(this, workInfo))
                .collect(new MultiplePhotosWorkManager$3(this), new MultiplePhotosWorkManager$4(this))
                .subscribe(new MultiplePhotosWorkManager$1(this, workInfo), new MultiplePhotosWorkManager$5(this)));
    }

    /**
     * Returns null when no work info was stored for this id.
     */
    public final CropWorkInfo getWorkInfo(long projectId) {
        return workInfos.get(projectId);
    }
}
