package com.velbeno.gifshow.upload;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.retrofit.KwaiRetrofitConfig;
import com.velbeno.gifshow.retrofit.service.KwaiSegmentUploadService;
import com.velbeno.retrofit.RetrofitBuilderFactory;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.router.RouteType;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.utils.NetworkUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the uploads of works, one task per UploadInfo. A picture goes up in one request; a video
 * goes after its cover, whole or in segments as the server's part upload config says, and the
 * pictures of an atlas after its cover in one request. Listeners hear of every status and
 * progress on the main thread.
 */
public final class UploadManager {
    public final Map<String, UploadInfo> infos = new ConcurrentHashMap<>();
    public final Map<String, UploadTask> tasks = new ConcurrentHashMap<>();
    public final List<UploadProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final UploadConfig logger = new UploadConfig();
    private KwaiSegmentUploadService segmentService;

    public interface UploadProgressListener {
        void onProgressChanged(float progress, UploadInfo info);

        void onStatusChanged(UploadInfo.Status status, UploadInfo info);
    }

    /**
     * Starts the upload at once. The info is kept under its id until the upload is cancelled.
     */
    public final void enqueue(UploadInfo info) {
        info.mStatus = UploadInfo.Status.PENDING;
        info.mProgress = 0;
        info.mThrowable = null;
        this.infos.put(info.getId(), info);
        UploadTask task = new UploadTask(info);
        this.tasks.put(info.getId(), task);
        task.start();
    }

    /**
     * Only a FAILED upload is started again, under the same id and session.
     */
    public final boolean retry(String id) {
        UploadInfo info = this.infos.get(id);
        if (info == null || info.getStatus() != UploadInfo.Status.FAILED) {
            return false;
        }
        enqueue(info);
        return true;
    }

    public final void dispatchStatus(final UploadInfo info) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadProgressListener listener : progressListeners) {
                    listener.onStatusChanged(info.getStatus(), info);
                }
            }
        });
    }

    final void dispatchProgress(final UploadInfo info) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadProgressListener listener : progressListeners) {
                    listener.onProgressChanged(info.getProgress(), info);
                }
            }
        });
    }

    /**
     * Segments are used for videos from the server's threshold on, and on a mobile network only
     * where the server allows that.
     */
    private boolean useSegments(File file) {
        return PreferenceStore.isSegmentUploadOn()
                && file.length() >= PreferenceStore.getPartFileUploadThreshold()
                && (PreferenceStore.isDataNetworkSegmentUploadOn() || NetworkUtils.isWifiConnected(MainApplication.getAppContext()));
    }

    private synchronized KwaiSegmentUploadService getSegmentService() {
        if (this.segmentService == null) {
            this.segmentService = RetrofitBuilderFactory.createBuilder(
                    new KwaiRetrofitConfig(RouteType.UPLOAD, RetrofitSchedulers.uploadScheduler))
                    .build().create(KwaiSegmentUploadService.class);
        }
        return this.segmentService;
    }

    /**
     * One running upload. cancelled, job and disposable let a cancel stop it from outside;
     * finish ends it either way.
     */
    public final class UploadTask implements MultipartProgressListener, UploadProgressListener {
        public final UploadInfo info;
        public boolean cancelled;
        public UploadStrategy job;
        public Disposable disposable;

        UploadTask(UploadInfo info) {
            this.info = info;
        }

        final void start() {
            this.info.mStatus = UploadInfo.Status.UPLOADING;
            this.info.mUploadStartTime = System.currentTimeMillis();
            dispatchStatus(this.info);
            this.job = createStrategy();
            this.disposable = this.job.upload(this.info, this)
                    .map(new ResponseTransformer<UploadResult>())
                    .observeOn(RetrofitSchedulers.MAIN)
                    .subscribe(new Consumer<UploadResult>() {
                        @Override
                        public void accept(UploadResult result) {
                            info.mUploadResult = result;
                            info.mProgress = 1.0f;
                            info.mStatus = UploadInfo.Status.COMPLETE;
                            finish();
                            dispatchStatus(info);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if (cancelled) {
                                return;
                            }
                            info.mThrowable = throwable;
                            info.mStatus = UploadInfo.Status.FAILED;
                            finish();
                            dispatchStatus(info);
                        }
                    });
        }

        private UploadStrategy createStrategy() {
            File file = new File(this.info.getFilePath());
            if (FileUtils.isImageFile(file)) {
                return new PhotoUploader();
            }
            SegmentUploader segments = new SegmentUploader(getSegmentService(), this, logger);
            UploadStrategy fileStep = this.info.getAtlasInfo() != null ? new AtlasUploader()
                    : useSegments(file) ? segments : new PhotoFileUploader(segments, logger);
            File cover = this.info.getCoverFile();
            return cover != null && cover.exists() ? new CoverUploader(fileStep, logger) : fileStep;
        }

        /**
         * Drops the task. A cancelled task marks its info CANCELED and says so, since its request
         * chain was disposed and reports nothing more.
         */
        public final void finish() {
            tasks.remove(this.info.getId());
            if (this.job != null) {
                this.job.release();
            }
            if (this.cancelled) {
                this.info.mStatus = UploadInfo.Status.CANCELED;
                dispatchStatus(this.info);
            }
        }

        /**
         * Progress of a file sent whole. Returning true stops the sending.
         */
        @Override
        public final boolean onProgress(int written, int total) {
            if (!this.cancelled && total > 0) {
                this.info.mProgress = (float) written / total;
                dispatchProgress(this.info);
            }
            return this.cancelled;
        }

        /**
         * Progress of a file sent in segments, which the segment uploader adds up itself.
         */
        @Override
        public final void onProgressChanged(float progress, UploadInfo info) {
            dispatchProgress(info);
        }

        @Override
        public final void onStatusChanged(UploadInfo.Status status, UploadInfo info) {
            dispatchStatus(info);
        }
    }
}
