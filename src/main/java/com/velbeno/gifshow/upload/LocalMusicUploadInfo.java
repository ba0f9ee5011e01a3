package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.model.MusicType;

import java.util.UUID;

/**
 * One music file of the user's own on its way up, with the names it is listed under. Its file id
 * is the local path, so a file is uploaded at most once at a time.
 */
public final class LocalMusicUploadInfo {
    private final String mFilePath;
    private final String mSessionId = UUID.randomUUID().toString();
    private String mMusicName;
    private String mArtistName;
    private String mAlbum;
    private long mSize;
    private long mDuration;
    private MusicType mMusicType;
    public UploadInfo.Status mStatus = UploadInfo.Status.PENDING;
    public float mProgress;
    public UploadLocalMusicResult mUploadResult;

    public LocalMusicUploadInfo(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileId() {
        return mFilePath;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public UploadInfo.Status getStatus() {
        return mStatus;
    }

    public float getProgress() {
        return mProgress;
    }

    public UploadLocalMusicResult getUploadResult() {
        return mUploadResult;
    }

    public String getMusicName() {
        return mMusicName;
    }

    public void setMusicName(String musicName) {
        mMusicName = musicName;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public void setArtistName(String artistName) {
        mArtistName = artistName;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public MusicType getMusicType() {
        return mMusicType;
    }

    public void setMusicType(MusicType musicType) {
        mMusicType = musicType;
    }
}
