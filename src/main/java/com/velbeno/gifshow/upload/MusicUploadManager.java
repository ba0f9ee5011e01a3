package com.velbeno.gifshow.upload;

import android.os.Handler;
import android.os.Looper;

import com.velbeno.gifshow.retrofit.tools.ExceptionUrls;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.utils.NetworkUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads the user's own music files, one task per file id, and tells its listeners on the main
 * thread when an upload completes or fails.
 */
public final class MusicUploadManager {
    final Map<String, MusicUploadTask> uploadingTasks = new ConcurrentHashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MusicUploadListener> listeners = new CopyOnWriteArrayList<>();

    public interface MusicUploadListener {
        void onStatusChanged(LocalMusicUploadInfo info);
    }

    public final void addListener(MusicUploadListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(MusicUploadListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Returns false when this file is already on its way up. The listener, which may be null, is
     * told the progress of the file's bytes.
     */
    public final boolean upload(LocalMusicUploadInfo info, MultipartProgressListener listener) {
        if (this.uploadingTasks.containsKey(info.getFileId())) {
            return false;
        }
        MusicUploadTask task = new MusicUploadTask(this, info, listener);
        this.uploadingTasks.put(info.getFileId(), task);
        task.start();
        return true;
    }

    public final UploadInfo.Status getStatus(String fileId) {
        MusicUploadTask task = this.uploadingTasks.get(fileId);
        return task != null ? task.info.getStatus() : null;
    }

    final void notifyComplete(LocalMusicUploadInfo info) {
        for (MusicUploadListener listener : this.listeners) {
            listener.onStatusChanged(info);
        }
    }

    public static final class MusicUploadTask implements MultipartProgressListener {
        final MusicUploadManager manager;
        final LocalMusicUploadInfo info;
        final MultipartProgressListener listener;
        Disposable disposable;

        MusicUploadTask(MusicUploadManager manager, LocalMusicUploadInfo info, MultipartProgressListener listener) {
            this.manager = manager;
            this.info = info;
            this.listener = listener;
        }

        final void start() {
            final long startTime = System.currentTimeMillis();
            this.info.mStatus = UploadInfo.Status.UPLOADING;
            this.disposable = new MusicFileUploader(new LocalMusicLogger()).upload(this.info, this)
                    .doOnNext(new Consumer<ApiResponse<UploadLocalMusicResult>>() {
                        @Override
                        public void accept(ApiResponse<UploadLocalMusicResult> response) {
                            String url = response.rawResponse.request().url().toString();
                            LocalMusicLogger.logSuccess(NetworkUtils.getHost(url), NetworkUtils.getIpAddress(url), startTime, info);
                        }
                    })
                    .map(new ResponseTransformer<UploadLocalMusicResult>())
                    .observeOn(RetrofitSchedulers.MAIN)
                    .subscribe(new MusicUploadSuccessHandler(this), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LocalMusicLogger.logFailure(ExceptionUrls.getHost(throwable), ExceptionUrls.getIp(throwable), startTime, info, throwable);
                            info.mStatus = UploadInfo.Status.FAILED;
                            manager.notifyComplete(info);
                            manager.handler.post(new RemoveTaskRunnable(MusicUploadTask.this));
                        }
                    });
        }

        @Override
        public final boolean onProgress(int written, int total) {
            if (total > 0) {
                this.info.mProgress = (float) written / total;
            }
            return this.listener != null && this.listener.onProgress(written, total);
        }
    }
}
