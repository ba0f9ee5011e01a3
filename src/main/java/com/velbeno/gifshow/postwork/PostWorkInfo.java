package com.velbeno.gifshow.postwork;

import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.encode.EncodeInfo;
import com.velbeno.gifshow.upload.UploadInfo;

import java.util.UUID;

/**
 * One post: an optional encode, then an optional upload, under one id and one log session. Its
 * status is the upload's once the upload has begun, the encode's before that.
 */
public final class PostWorkInfo {
    public enum Status {
        ENCODE_PENDING, ENCODING, ENCODE_COMPLETE, ENCODE_FAILED, ENCODE_CANCELED,
        UPLOAD_PENDING, UPLOADING, UPLOAD_COMPLETE, UPLOAD_FAILED, UPLOAD_CANCELED
    }

    public final int id;
    public final String sessionId;
    public EncodeInfo encodeInfo;
    public UploadInfo uploadInfo;
    public PostWorkManager.Request request;
    /**
     * The recording's context, read by pages that show pending posts of a magic face.
     */
    public VideoContext videoContext;

    public PostWorkInfo(int id, EncodeInfo encodeInfo) {
        this(id, UUID.randomUUID().toString());
        this.encodeInfo = encodeInfo;
    }

    public PostWorkInfo(int id, UploadInfo uploadInfo) {
        this(id, UUID.randomUUID().toString());
        this.uploadInfo = uploadInfo;
    }

    private PostWorkInfo(int id, String sessionId) {
        this.id = id;
        this.sessionId = sessionId;
    }

    public final Status getStatus() {
        if (this.uploadInfo != null) {
            switch (this.uploadInfo.getStatus()) {
                case UPLOADING:
                    return Status.UPLOADING;
                case COMPLETE:
                    return Status.UPLOAD_COMPLETE;
                case FAILED:
                    return Status.UPLOAD_FAILED;
                case CANCELED:
                    return Status.UPLOAD_CANCELED;
                default:
                    return Status.UPLOAD_PENDING;
            }
        }
        switch (this.encodeInfo.status) {
            case ENCODING:
                return Status.ENCODING;
            case COMPLETE:
                return Status.ENCODE_COMPLETE;
            case FAILED:
                return Status.ENCODE_FAILED;
            case CANCELED:
                return Status.ENCODE_CANCELED;
            default:
                return Status.ENCODE_PENDING;
        }
    }

    /**
     * From 0 to 1 over the whole post. When an encode is followed by an upload, each stage is one
     * half: an encode at 0.5 gives 0.25, an upload at 0.5 after it gives 0.75.
     */
    public final float getProgress() {
        boolean twoStages = this.encodeInfo != null && (this.uploadInfo != null
                || (this.request != null && this.request.mUploadRequest != null));
        if (this.uploadInfo != null) {
            return twoStages ? 0.5f + this.uploadInfo.getProgress() / 2 : this.uploadInfo.getProgress();
        }
        return twoStages ? this.encodeInfo.progress / 2 : this.encodeInfo.progress;
    }

    /**
     * False once the post is over: uploaded, cancelled, or encoded with nothing to upload. A
     * failed post stays active, as it can be retried.
     */
    public final boolean isActive() {
        switch (getStatus()) {
            case UPLOAD_COMPLETE:
            case UPLOAD_CANCELED:
            case ENCODE_CANCELED:
                return false;
            case ENCODE_COMPLETE:
                return this.request != null && this.request.mUploadRequest != null;
            default:
                return true;
        }
    }

    /**
     * A snapshot for listeners: later changes to the encode do not reach it.
     */
    public final PostWorkInfo copy() {
        PostWorkInfo copy = new PostWorkInfo(this.id, this.sessionId);
        copy.encodeInfo = this.encodeInfo != null ? this.encodeInfo.copy() : null;
        copy.uploadInfo = this.uploadInfo;
        copy.request = this.request;
        copy.videoContext = this.videoContext;
        return copy;
    }
}
