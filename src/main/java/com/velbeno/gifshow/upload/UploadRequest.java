package com.velbeno.gifshow.upload;

import com.velbeno.gifshow.activity.preview.TextBubbleDetail;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.encode.AtlasInfo;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.story.PhotoVisibility;

import java.io.File;
import java.util.List;

/**
 * What the share screen asks to publish: the file with its cover, the caption, the author and the
 * choices made for the post. The share screen fills it field by field through a Builder.
 */
public class UploadRequest {
    public String mFilePath;
    public File mCoverFile;
    public String mCaption;
    public boolean mCaptionPasted;
    public String mToken;
    public String mUserId;
    public String mAuthorName;
    /**
     * Tokens of the platforms the post is forwarded to; the server forwards it after publishing.
     */
    public String[] mForwardTokens;
    /**
     * The platform the user picked to share to from the device once the upload is done, or -1.
     */
    public int mLocalSharePlatformId = -1;
    /**
     * Names of where the post goes, shown in the upload notification.
     */
    public String mPrompt;
    public boolean mIsTopic;
    public PhotoVisibility mVisibility = PhotoVisibility.PUBLIC;
    public MagicEmoji.MagicFace mMagicEmoji;
    public boolean mMagicEmojiTag;
    public List<TextBubbleDetail> mTextBubbleDetails;
    public long mEncodeConfigId;
    public AtlasInfo mAtlasInfo;
    public String mShareAppPackage;
    public Music mMusic;
    public long mLocationId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getFilePath() {
        return mFilePath;
    }

    public static final class Builder {
        public final UploadRequest request = new UploadRequest();

        public UploadRequest build() {
            return request;
        }
    }
}
