/*
 * Runs a photo-cropping job in the background and reports its progress as CropPhotoWorkEvents on
 * the default EventBus. CropJobSource splits each source path into two CropBatch objects, one
 * long-picture and one atlas. It writes previews for the first source, saves the project, then
 * emits every batch. BatchCropper writes each region to a file, and the surviving batches are
 * collected and counted against those registered. The shared CropWorkInfo moves PENDING, PREPARED,
 * PENDING, then COMPLETE or FAILED, or CANCELED through cancel. Both maps are keyed by the info's
 * createdAt, so prepare must run before cancel or getWorkInfo can find a job.
 */
package com.velbeno.gifshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.utility.FileUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one instance is reached through Holder.get(); its maps are shared by every caller and by the
 * io threads running jobs.
 */
public final class MultiplePhotosWorkManager {
    /**
     * Shared state of one job: the paths to crop, the batches CropJobSource registers, and a
     * status read and written under this object's lock from both the worker thread and callers.
     */
    public static final class CropWorkInfo {
        final String[] sourcePaths;
        final List<CropBatch> batches = new ArrayList<CropBatch>();
        private Status status;
        /**
         * Used by prepare as the job id in both maps, so a second job with the same value replaces
         * the first one's entries.
         */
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

    /**
     * project is set only on Prepared events and type only on Changed events; Canceled, Failed and
     * Completed events carry just the info.
     */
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
     * One source image and the regions to cut from it; size caps each side of a decoded region,
     * matrix is applied after that cap, and quality goes to saveBitmap.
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
                // The rect is copied so later changes to the caller's Rect do not move the crop; a
                // null rect makes BatchCropper decode the whole image instead.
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
     * Keyed by CropWorkInfo.createdAt; in this class an entry is removed only by cancel.
     */
    public Map<Long, Disposable> pendingTasks = new ConcurrentHashMap<Long, Disposable>();
    public Map<Long, CropWorkInfo> workInfos = new ConcurrentHashMap<Long, CropWorkInfo>();

    private Context context;

    /**
     * INSTANCE is built with the application object on first use of Holder, through the JVM's
     * class initialization.
     */
    public static final class Holder {
        private static final MultiplePhotosWorkManager INSTANCE = new MultiplePhotosWorkManager(MainApplication.getInstance());

        public static MultiplePhotosWorkManager get() {
            return INSTANCE;
        }
    }

    private MultiplePhotosWorkManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when a live subscription exists for the id. Disposing it stops further
     * emission and crop work reaching the chain's end; the status then becomes CANCELED, a
     * Canceled event is posted and the task entry is dropped. The workInfos entry stays, so
     * getWorkInfo still returns the canceled info. Unknown or already disposed ids return false
     * with no event.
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
        // Registered before subscribing, so getWorkInfo finds the info while the job runs.
        workInfos.put(workInfo.createdAt, workInfo);
        // subscribeOn moves CropJobSource onto an io thread. The flatMap drops batches whose crop
        // failed, and doOnNext posts Changed for each remaining one. collect gathers them into one
        // list whose size CropJobResultConsumer compares with the registered count. The stored
        // Disposable is what cancel disposes.
        pendingTasks.put(workInfo.createdAt, Observable.create(new CropJobSource(this, workInfo, project))
                .subscribeOn(Schedulers.io())
                .flatMap(new BatchCropper(this))
                .doOnNext(new BatchChangedNotifier(this, workInfo))
                .collect(new BatchListSupplier(this), new BatchCollector(this))
                .subscribe(new CropJobResultConsumer(this, workInfo), new ErrorPrinter(this)));
    }

    public final CropWorkInfo getWorkInfo(long projectId) {
        return workInfos.get(projectId);
    }

    /**
     * Does the preparation synchronously on the subscribing thread, then emits every registered
     * batch and completes.
     */
    public static final class CropJobSource implements ObservableOnSubscribe<MultiplePhotosWorkManager.CropBatch> {


        public CropJobSource(MultiplePhotosWorkManager manager, CropWorkInfo workInfo, MultiplePhotosProject project) {
            this.manager = manager;
            this.workInfo = workInfo;
            this.project = project;
        }

        final MultiplePhotosWorkManager manager;
        final CropWorkInfo workInfo;
        final MultiplePhotosProject project;

        @Override
        public final void subscribe(ObservableEmitter<MultiplePhotosWorkManager.CropBatch> emitter) throws Exception {
            final RegionAnalyzer splitter = new RegionAnalyzer();
            // Starts at -1 so the first loop pass sees 0; only that first source's two batches
            // feed the previews below.
            int index = -1;
            final CropWorkInfo workInfo = this.workInfo;
            final MultiplePhotosProject project = this.project;
            final List longPicturePhotos, highPicturePhotos;

            longPicturePhotos = new ArrayList<>();
            highPicturePhotos = new ArrayList<>();

            MultiplePhotosWorkManager.CropBatch longPictureBatch = null, highPictureBatch = null;
            for (final String path : workInfo.sourcePaths) {
                index++;
                RegionAnalyzer.SplitResult r = splitter.splitLongPicture(path, workInfo.outputDir);

                final List<MultiplePhotosWorkManager.CropBatch> batches;

                batches = new ArrayList<>();

                // Each source adds exactly two batches, so 3 sources register 6 batches; that
                // count is what the result consumer expects back.
                batches.add(r.longPictureWork);
                batches.add(r.highPictureWork);

                longPicturePhotos.addAll(r.longPictureItems);
                highPicturePhotos.addAll(r.highPictureItems);

                workInfo.batches.addAll(batches);

                if (index == 0) {
                    longPictureBatch = r.longPictureWork;
                    highPictureBatch = r.highPictureWork;
                }
            }

            // Runs before any preview file is written or the project config is saved.
            project.initDirs();

            /** 填充图片列表信息 */
            MultiplePhotosProject.TypeProject
                    longTypeProject = new MultiplePhotosProject.TypeProject(MultiplePhotosProject.Type.LONGPICTURE, project.projectId),
                    highTypeProject = new MultiplePhotosProject.TypeProject(MultiplePhotosProject.Type.ATLAS, project.projectId);

            longTypeProject.pictures.addAll(longPicturePhotos);
            highTypeProject.pictures.addAll(highPicturePhotos);

            // Side length in pixels of the square previews written below.
            int previewSize = MainApplication.getInstance().getResources().getDimensionPixelSize(
                    AppResources.Dimen.photo_filter_thumb_size);

            BitmapRegionDecoder screenDecoder = null, photosDecoder = null;
            try {
                // With no source paths both batches are still null, and the exception is caught
                // below. No previews are written, the project is still saved, and nothing is
                // emitted, so the empty result marks the job FAILED.
                screenDecoder = BitmapRegionDecoder.newInstance(longPictureBatch.sourcePath, false);
                photosDecoder = BitmapRegionDecoder.newInstance(highPictureBatch.sourcePath, false);

                // Only the first region of each first batch is used for its preview.
                MultiplePhotosWorkManager.CropBatch.CropRegion longRegion = longPictureBatch.regions.get(0);
                MultiplePhotosWorkManager.CropBatch.CropRegion highRegion = highPictureBatch.regions.get(0);

                Bitmap screenBitmap = screenDecoder.decodeRegion(longRegion.rect, new BitmapFactory.Options());
                Bitmap photosBitmap = photosDecoder.decodeRegion(highRegion.rect, new BitmapFactory.Options());

                // The batch matrix is applied here too, so the preview shows the same transform as
                // the cropped output.
                screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, screenBitmap.getWidth(), screenBitmap.getHeight(), longPictureBatch.matrix, true);
                photosBitmap = Bitmap.createBitmap(photosBitmap, 0, 0, photosBitmap.getWidth(), photosBitmap.getHeight(), highPictureBatch.matrix, true);

                // Safe to release here because the decoded bitmaps already hold the pixels.
                screenDecoder.recycle();
                photosDecoder.recycle();

                File previewFile;

                // 生成长图预览图
                longTypeProject.preview = longTypeProject.generatePreviewName();
                previewFile = MultiplePhotosProject.TypeProject.resolveProjectFile(longTypeProject.projectId, longTypeProject.preview);
                // Cropped to a previewSize square and saved at quality 85.
                screenBitmap = BitmapUtil.cropBitmap(screenBitmap, previewSize, previewSize);
                BitmapUtil.saveBitmap(screenBitmap, previewFile.getAbsolutePath(), 85);

                // 生成图集预览图
                highTypeProject.preview = highTypeProject.generatePreviewName();
                previewFile = MultiplePhotosProject.TypeProject.resolveProjectFile(highTypeProject.projectId, highTypeProject.preview);
                photosBitmap = BitmapUtil.cropBitmap(photosBitmap, previewSize, previewSize);
                BitmapUtil.saveBitmap(photosBitmap, previewFile.getAbsolutePath(), 85);

            } catch (Exception e) {
                if (screenDecoder != null) screenDecoder.recycle();
                if (photosDecoder != null) photosDecoder.recycle();
                e.printStackTrace();
                LogDispatcher.reportError("photoMovieCropError", e);
            }


            // The project config is saved before the two type projects are saved and attached to
            // the project.
            project.saveConfig();

            highTypeProject.save();
            longTypeProject.save();


            project.putTypeProject(MultiplePhotosProject.Type.ATLAS, highTypeProject);
            project.putTypeProject(MultiplePhotosProject.Type.LONGPICTURE, longTypeProject);

            // If cancel disposed the subscription during preparation, this returns before the
            // Prepared event and before any batch is emitted.
            if (emitter.isDisposed()) {
                return;
            }
            if (workInfo != null) {
                workInfo.setStatus(MultiplePhotosWorkManager.CropWorkInfo.Status.PREPARED);
                MultiplePhotosWorkManager.CropPhotoWorkEvent event =
                        new MultiplePhotosWorkManager.CropPhotoWorkEvent(workInfo, MultiplePhotosWorkManager.CropPhotoWorkEvent.EventType.Prepared);
                event.project = project;
                EventBus.getDefault().post(event);
            }

            /* work info prepared, do the real work */
            workInfo.setStatus(MultiplePhotosWorkManager.CropWorkInfo.Status.PENDING);
            for (final MultiplePhotosWorkManager.CropBatch batch : workInfo.batches) {
                emitter.onNext(batch);
            }
            // Completion lets collect deliver its list to CropJobResultConsumer.
            emitter.onComplete();
        }
    }

    /**
     * Used through flatMap, so each batch maps to either one item or none and the pipeline keeps
     * going either way.
     */
    public static final class BatchCropper implements Function<MultiplePhotosWorkManager.CropBatch, ObservableSource<MultiplePhotosWorkManager.CropBatch>> {
        public BatchCropper(MultiplePhotosWorkManager manager) {
            this.manager = manager;
        }

        final MultiplePhotosWorkManager manager;


        @Override
        public final ObservableSource<MultiplePhotosWorkManager.CropBatch>
        apply(MultiplePhotosWorkManager.CropBatch batch)  {
            return cropRegions(batch);
        }

        /**
         * Any exception stops the remaining regions of this batch and is reported. The batch is
         * returned only when every region succeeds; otherwise nothing is, so the job counts it missing.
         */
        private static ObservableSource<MultiplePhotosWorkManager.CropBatch>
        cropRegions(MultiplePhotosWorkManager.CropBatch batch)  {
            BitmapRegionDecoder decoder = null;
            try {
                for (final MultiplePhotosWorkManager.CropBatch.CropRegion region : batch.regions) {
                    Bitmap bitmap;

                    // A non-empty rect is decoded as a region; a null or empty rect decodes the
                    // whole source, sampled toward batch.size in both directions.
                    if (region.rect != null && !region.rect.isEmpty()) {
                        // A fresh decoder is opened for each region and the previous one released
                        // first; the last one is released in finally.
                        if (decoder != null) {
                            decoder.recycle();
                        }
                        decoder = BitmapRegionDecoder.newInstance(batch.sourcePath, false);
                        bitmap = decoder.decodeRegion(region.rect, new BitmapFactory.Options());

                        final int sizeLimit = batch.size;


                        /* resize, first */
                        if (bitmap.getWidth() > sizeLimit || bitmap.getHeight() > sizeLimit) {

                            // The smaller ratio keeps the aspect ratio with both sides within the
                            // limit. For example, limit 1080 and 2160x1440 gives scale 0.5 and
                            // 1080x720. Math.ceil rounds fractional sides up, so 1000x333 at limit
                            // 500 becomes 500x167.
                            float scale = Math.min((float) sizeLimit / (float) bitmap.getWidth(), (float) sizeLimit / (float) bitmap.getHeight());
                            final int resizedWidth = (int) Math.ceil(bitmap.getWidth() * scale);
                            final int resizedHeight = (int) Math.ceil(bitmap.getHeight() * scale);

                            bitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true);
                        }

                        /* apply the batch matrix */
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), batch.matrix, true);

                    } else {
                        bitmap = BitmapUtil.decodeSampled(batch.sourcePath, batch.size, batch.size, false);
                    }


                    final File dst = new File(region.path);
                    // The bitmap is encoded into a temp file in the destination's folder and only
                    // then copied over dst, so a failure while encoding leaves dst as it was.
                    final File tmp = FileUtils.newTempFile(dst.getParentFile());

                    BitmapUtil.saveBitmap(bitmap, tmp.getAbsolutePath(), batch.quality);
                    FileUtils.copyFile(tmp, dst);
                    FileUtils.deleteFile(tmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogDispatcher.reportError("photoMovieCropError", e);
                return Observable.<MultiplePhotosWorkManager.CropBatch>empty();
            } finally {
                if (decoder != null) {
                    decoder.recycle();
                }
            }
            return Observable.just(batch);
        }
    }

    /**
     * Runs once per batch that survived cropping, posting from the worker thread because the chain
     * has no observeOn.
     */
    public static final class BatchChangedNotifier implements Consumer<MultiplePhotosWorkManager.CropBatch> {

        public BatchChangedNotifier(MultiplePhotosWorkManager manager, CropWorkInfo workInfo) {
            this.manager = manager;
            this.workInfo = workInfo;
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

    /**
     * Gives each subscription its own empty list for collect to fill.
     */
    public static final class BatchListSupplier implements Callable<List<CropBatch>> {
        public BatchListSupplier(MultiplePhotosWorkManager manager) {
            this.manager = manager;

        }
        final MultiplePhotosWorkManager manager;

        @Override
        public final List<CropBatch> call() throws Exception {
            return new ArrayList<CropBatch>();
        }
    }

    /**
     * Appends each surviving batch in arrival order; only the final size is checked afterwards.
     */
    public static final class BatchCollector implements BiConsumer<List<CropBatch>, CropBatch> {

        public BatchCollector(MultiplePhotosWorkManager manager) {
            this.manager = manager;
        }
        final MultiplePhotosWorkManager manager;

        @Override
        public final void accept(List<CropBatch> batches, CropBatch batch) throws Exception {
            batches.add(batch);

        }
    }

    /**
     * Final step of a job that ran to completion; it decides between COMPLETE and FAILED from the
     * collected batches.
     */
    public static final class CropJobResultConsumer implements Consumer<List<CropBatch>> {

        public CropJobResultConsumer(MultiplePhotosWorkManager manager, CropWorkInfo workInfo) {
            this.manager = manager;
            this.workInfo = workInfo;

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

    /**
     * Errors that reach the end of the chain are only printed here; the status is not changed and
     * no event is posted.
     */
    public static final class ErrorPrinter implements Consumer<Throwable> {
        public ErrorPrinter(MultiplePhotosWorkManager manager) {
            this.manager = manager;
        }
        final MultiplePhotosWorkManager manager;


        @Override
        public final void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();

        }
    }
}
