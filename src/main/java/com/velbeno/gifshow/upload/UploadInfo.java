package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.encode.AtlasInfo;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.story.PhotoVisibility;

import java.io.File;
import java.util.UUID;

/**
 * One upload of a work: the request it carries out, where it stands (status, progress, the error
 * of a failed try) and the server's answer. UploadManager keeps it by id.
 */
public class UploadInfo {
    public enum Status {
        PENDING, UPLOADING, COMPLETE, FAILED, CANCELED
    }

    final String mId;
    final UploadRequest mRequest;
    public String mSessionId;
    public Status mStatus = Status.PENDING;
    public float mProgress;
    /**
     * Set by the cover step, so the work's upload names the cover the server already holds.
     */
    public String mCoverKey;
    public UploadResult mUploadResult;
    public long mUploadStartTime;
    public boolean mSegmentedUpload;
    transient Throwable mThrowable;

    public UploadInfo(UploadRequest request) {
        mId = UUID.randomUUID().toString();
        mRequest = request;
    }

    public static UploadInfo fromJson(String json) {
        return GsonUtil.GSON.fromJson(json, UploadInfo.class);
    }

    public String toJson() {
        return GsonUtil.GSON.toJson(this);
    }

    public String getId() {
        return mId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public Status getStatus() {
        return mStatus;
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * The error of the last failed try, or null.
     */
    public Throwable getThrowable() {
        return mThrowable;
    }

    public UploadResult getUploadResult() {
        return mUploadResult;
    }

    public String getFilePath() {
        return mRequest.mFilePath;
    }

    public File getCoverFile() {
        return mRequest.mCoverFile;
    }

    public String getCaption() {
        return mRequest.mCaption;
    }

    public String getAuthorName() {
        return mRequest.mAuthorName;
    }

    public String getPrompt() {
        return mRequest.mPrompt;
    }

    public int getLocalSharePlatformId() {
        return mRequest.mLocalSharePlatformId;
    }

    public long getLocationId() {
        return mRequest.mLocationId;
    }

    public PhotoVisibility getVisibility() {
        return mRequest.mVisibility;
    }

    public boolean isTopic() {
        return mRequest.mIsTopic;
    }

    public long getEncodeConfigId() {
        return mRequest.mEncodeConfigId;
    }

    public AtlasInfo getAtlasInfo() {
        return mRequest.mAtlasInfo;
    }
}
