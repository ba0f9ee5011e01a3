package com.velbeno.gifshow.music.localmusicupload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.upload.LocalMusicUploadInfo;
import com.velbeno.gifshow.upload.MusicUploadManager;
import com.velbeno.gifshow.upload.UploadInfo;
import com.velbeno.retrofit.multipart.MultipartProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's own music files on their way up, newest first, as works keyed by their local path.
 * A work stays listed after it completes or fails, until it is deleted; its listeners hear every
 * status change and progress step on the main thread.
 */
public final class LocalMusicUploadController implements MusicUploadManager.MusicUploadListener {
    private static final LocalMusicUploadController INSTANCE = new LocalMusicUploadController();

    private final MusicUploadManager uploadManager = new MusicUploadManager();
    private final List<LocalMusicUploadInfo> works = new CopyOnWriteArrayList<>();
    private final List<MusicUploadManager.MusicUploadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocalMusicUploadInfo currentMusicUpload;

    private LocalMusicUploadController() {
        this.uploadManager.addListener(this);
    }

    public static LocalMusicUploadController getInstance() {
        return INSTANCE;
    }

    public void addListener(MusicUploadManager.MusicUploadListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(MusicUploadManager.MusicUploadListener listener) {
        this.listeners.remove(listener);
    }

    public void setCurrentMusicUpload(LocalMusicUploadInfo info) {
        this.currentMusicUpload = info;
    }

    /**
     * Lists the current upload first, in place of an earlier work of the same file, and starts it.
     */
    public void startCurrentMusicUpload() {
        LocalMusicUploadInfo info = this.currentMusicUpload;
        if (info == null) {
            return;
        }
        this.works.remove(findWork(info.getFileId()));
        this.works.add(0, info);
        upload(info);
    }

    /**
     * Starts the failed work of that file again from the beginning.
     */
    public void reUpload(String fileId) {
        LocalMusicUploadInfo info = findWork(fileId);
        if (info != null && this.uploadManager.getStatus(fileId) == null) {
            info.mStatus = UploadInfo.Status.PENDING;
            info.mProgress = 0;
            upload(info);
        }
    }

    private void upload(final LocalMusicUploadInfo info) {
        this.uploadManager.upload(info, new MultipartProgressListener() {
            @Override
            public boolean onProgress(int written, int total) {
                notifyListeners(info);
                return false;
            }
        });
        notifyListeners(info);
    }

    /**
     * The status of the work of that file, null when there is none.
     */
    public UploadInfo.Status getUploadStatus(String fileId) {
        LocalMusicUploadInfo info = findWork(fileId);
        return info == null ? null : info.getStatus();
    }

    public float getUploadProgress(String fileId) {
        LocalMusicUploadInfo info = findWork(fileId);
        return info == null ? 0 : info.getProgress();
    }

    /**
     * The works as music of the list. A completed work is the music the server returned; the others
     * carry no id yet. Each has the file's local path.
     */
    public List<Music> getList() {
        List<Music> list = new ArrayList<>();
        for (LocalMusicUploadInfo info : this.works) {
            Music music = new Music();
            if (info.getUploadResult() != null && info.getUploadResult().getUploadedMusic() != null) {
                music.copyFrom(info.getUploadResult().getUploadedMusic());
            } else {
                music.name = info.getMusicName();
                music.artistName = info.getArtistName();
                music.type = info.getMusicType();
            }
            music.artist = info.getArtistName();
            music.duration = (int) info.getDuration();
            music.localPath = info.getFileId();
            list.add(music);
        }
        return list;
    }

    /**
     * Drops the works whose upload became the music of that id.
     */
    public void deleteWork(String musicId) {
        for (LocalMusicUploadInfo info : this.works) {
            if (info.getUploadResult() != null && info.getUploadResult().getUploadedMusic() != null
                    && TextUtils.equals(info.getUploadResult().getUploadedMusic().id, musicId)) {
                this.works.remove(info);
            }
        }
    }

    public void deleteWorkByFileId(String fileId) {
        this.works.remove(findWork(fileId));
    }

    private LocalMusicUploadInfo findWork(String fileId) {
        for (LocalMusicUploadInfo info : this.works) {
            if (TextUtils.equals(info.getFileId(), fileId)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onStatusChanged(LocalMusicUploadInfo info) {
        notifyListeners(info);
    }

    void notifyListeners(final LocalMusicUploadInfo info) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (MusicUploadManager.MusicUploadListener listener : listeners) {
                    listener.onStatusChanged(info);
                }
            }
        });
    }
}
