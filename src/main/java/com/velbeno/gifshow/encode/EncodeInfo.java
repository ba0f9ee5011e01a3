package com.velbeno.gifshow.encode;

import android.content.Intent;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.DecoratorBuffer;
import com.velbeno.gifshow.model.Music;

import java.io.File;

/**
 * One encode of a work as EncodeManager runs it: what goes in and out, how it is encoded, and where
 * it stands. Made from an EncodeRequest under an id of the manager's.
 */
public class EncodeInfo implements Cloneable {
    public enum Status {
        PENDING, ENCODING, COMPLETE, FAILED, CANCELED
    }

    public final int id;
    public Status status = Status.PENDING;
    public float progress;
    /**
     * The scale of the encode's notification bar.
     */
    public int progressMax = 1000;
    /**
     * The post's session id, under which the encode's result is logged.
     */
    public String path;
    public String inputPath;
    public String outputPath;
    /**
     * The recorded frames the input came from; released and deleted when a cancelled encode ends.
     */
    public String bufferPath;
    public File coverFile;
    public int width;
    public int height;
    /**
     * The comment written into the encoded file.
     */
    public String tag;
    public String settings;
    public String params;
    public String videoPath;
    public float videoVolume;
    public float audioVolume;
    public boolean tempCopy;
    public int minFrameCount;
    public boolean useCustomX264;
    public boolean deleteInput;
    public boolean cancelRequested;
    /**
     * A hidden encode runs without notifications until an upload is attached to its post.
     */
    public boolean hidden;
    public EditProjectPayload advEditInfo;
    public SinglePictureEditInfo pictureInfo;
    public AtlasInfo atlasInfo;
    public DecoratorBuffer.DecoratorInfo decoratorInfo;
    /**
     * The editor's intent, so a failed encode can be made again from its notification.
     */
    public Intent retryIntent;

    public EncodeInfo(int id, EncodeRequest request) {
        this.id = id;
        this.inputPath = request.mProjectPath;
        this.bufferPath = request.mProjectPath;
        this.outputPath = request.mOutputPath;
        this.coverFile = TextUtils.isEmpty(request.mCoverPath) ? null : new File(request.mCoverPath);
        this.width = request.mWidth;
        this.height = request.mHeight;
        this.tag = request.mComment;
        this.useCustomX264 = request.mIsPhotoMovie;
        this.advEditInfo = request.mEditProjectPayload;
        this.pictureInfo = request.mSinglePictureInfo;
        this.atlasInfo = request.mAtlasInfo;
        this.retryIntent = request.mIntent;
    }

    public final boolean isAtlas() {
        return this.atlasInfo != null;
    }

    /**
     * An output in the cache folder is a temporary file, not a work to keep.
     */
    public final boolean isTemporary() {
        return TextUtils.isEmpty(this.outputPath) || this.outputPath.startsWith(MainApplication.cacheDir.getAbsolutePath());
    }

    /**
     * The music the editor was opened with, or null.
     */
    public final Music getMusic() {
        return this.retryIntent != null ? (Music) this.retryIntent.getParcelableExtra("music") : null;
    }

    public final EncodeInfo copy() {
        try {
            return (EncodeInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
