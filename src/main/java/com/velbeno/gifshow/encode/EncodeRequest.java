package com.velbeno.gifshow.encode;

import android.content.Intent;

import com.velbeno.gifshow.postwork.PostWorkManager;

/**
 * What the editor asks to encode: the project and its source, the output file and cover, the size
 * and the comment to write. It travels to the share screen as JSON.
 */
public final class EncodeRequest {
    String mOutputPath;
    String mCoverPath;
    String mProjectPath;
    String mComment;
    public EditProjectPayload mEditProjectPayload;
    int mWidth;
    int mHeight;
    Intent mIntent;
    boolean mFromDraft;
    boolean mIsPrivate;
    boolean mIsPhotoMovie;
    SinglePictureEditInfo mSinglePictureInfo;
    AtlasInfo mAtlasInfo;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Null for a null or empty text.
     */
    public static EncodeRequest fromJson(String json) {
        return PostWorkManager.gson.fromJson(json, EncodeRequest.class);
    }

    public String toJson() {
        return PostWorkManager.gson.toJson(this);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public boolean isAtlasEncode() {
        return mAtlasInfo != null;
    }

    public static final class Builder {
        public String mOutputPath;
        public String mProjectPath;
        public String mComment;
        public EditProjectPayload mEditProjectPayload;
        public int mWidth;
        public int mHeight;
        public Intent mIntent;
        public boolean mFromDraft;
        public boolean mIsPrivate;
        public boolean mIsPhotoMovie;
        public SinglePictureEditInfo mSinglePictureInfo;
        public AtlasInfo mAtlasInfo;
        private String mCoverPath;

        public Builder setCoverPath(String coverPath) {
            mCoverPath = coverPath;
            return this;
        }

        public EncodeRequest build() {
            EncodeRequest request = new EncodeRequest();
            request.mOutputPath = mOutputPath;
            request.mCoverPath = mCoverPath;
            request.mProjectPath = mProjectPath;
            request.mComment = mComment;
            request.mEditProjectPayload = mEditProjectPayload;
            request.mWidth = mWidth;
            request.mHeight = mHeight;
            request.mIntent = mIntent;
            request.mFromDraft = mFromDraft;
            request.mIsPrivate = mIsPrivate;
            request.mIsPhotoMovie = mIsPhotoMovie;
            request.mSinglePictureInfo = mSinglePictureInfo;
            request.mAtlasInfo = mAtlasInfo;
            return request;
        }
    }
}
