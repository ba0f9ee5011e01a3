package com.velbeno.gifshow.magicemoji.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * A magic face's params.txt, read with Gson. The filters run in the order of mFilterFileNames, each
 * gated by the toggle config at the same index; the settings of a filter stand in the file under
 * the filter's name and are read with getConfig.
 */
public final class MagicEmojiConfig {
    public List<String> mFilterFileNames;
    public List<ToggleConfig> mToggleConfigs;
    public List<MagicEmojiItem> mItems;
    public Map<String, String> mLocaleTips;
    public BeautifyConfig mBeautify = new BeautifyConfig();
    public int mMaxFaceCount = 1;
    public boolean mPreferNewVersionDeform;
    public boolean mDisableFaceDetect;
    public boolean mErasure;
    public boolean mNeedTouch;
    public boolean mUseLastFrameForCover;
    public boolean mRequireFaceTip;
    public boolean mDisableBackgroundMusic;
    public int mAndroidFrameworkVersion;
    public String mVideoLength;
    public AudioConfig mAudioConfig;
    public ImitateConfig mImitateConfig;
    public FeedForwardConfig feedForwardConfig;
    public Map<String, List<Float>> mStretch;
    public JsonObject mSubstitutionConfig;
    public JsonObject mSubstitutionExtConfig;
    public JsonObject mSpriteInterChangeConfig;
    public JsonObject mSpriteFaceConfig;
    public JsonObject mSpriteFaceMultipleConfig;
    public JsonObject mSpriteFaceMultipleBlendConfig;
    public JsonElement mBodyClipConfig;
    public JsonElement mFakeARConfig;
    public JsonElement mAudioRecognitionConfig;
    public TriggerActionConfig mTriggerActionConfig;
    public CameraConfig mCameraConfig;
    public VoiceChangeConfig mVoiceChangeConfig;
    private transient JsonObject originalData;

    /** Keeps the file's JSON, from which getConfig reads each filter's settings. */
    public final void setOriginalData(String json) {
        JsonElement element = new JsonParser().parse(json);
        originalData = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public final JsonObject getOriginalData() {
        return originalData;
    }

    /** The settings stored under the name, as the given type; null when the file has none. */
    public final <T> T getConfig(String name, Class<T> type) {
        if (originalData == null || !originalData.has(name)) {
            return null;
        }
        return new Gson().fromJson(originalData.get(name), type);
    }

    public enum VideoLength {
        UNSPECIFIED, NORMAL, LONG, LONGLONG
    }

    public static final class BeautifyConfig {
        public boolean mEnabled;
        public int mSoften;
        public int mBright;
        public String mMode;
    }

    /** Trigger types of the face (a), a timer every b ms or after the intervals c, d random signals in order mode e. */
    public static final class TriggerActionConfig {
        public int[] a;
        public long b;
        public long[] c;
        public int d = -1;
        public int e;
    }

    public static final class CameraConfig {
        public boolean mIsFrontCamera;
    }

    public static final class VoiceChangeConfig {
        public int mType;
        public int mLevel;
    }

    /** When a filter is on: trigger types, signals, camera side, level, faces it applies to. */
    public static final class ToggleConfig {
        public int mTriggerType;
        public int[] mTriggerTypes;
        public int[] mTriggerSignals;
        public boolean mKeepState;
        public int mNot;
        public int mDefault;
        public int mLevel;
        public int mCameraFacing = 3;
        public List<Integer> mFaces;
        public int isReset;
        public int keepFrames;
    }

    public static final class LoopConfig {
        public int mStartFrame;
        public int mEndFrame;
        public int mLoopCount;
    }

    /** A sticker animation: a folder of numbered frames or sprite sheets, placed on the face or the screen. */
    public static final class MagicEmojiItem {
        public String mDirectoryName;
        public int mCount;
        public int[] mSprite;
        public float mWidth;
        public float mHeight;
        public long mInterval;
        public int mFullScreen;
        public int mAlignCenterX;
        public int mAlignCenterY;
        public float mRatioToFace;
        public String mRotateCenterIndex;
        public String mTriggerRange;
        public int mTriggerType;
        public boolean mRequireFace;
        public String mBlendMode = "normal";
        public LoopConfig mLoopConfig;
        public JsonElement mOrderConfig;
    }

    public static final class AudioConfig {
        public String mAudioFileName;
        public int mAudioLoopMode;
        public boolean mRequireFace;
        public int mTriggerType;
    }

    public static final class CoverConfig {
        public String mFileName;
        public int mRequiredFaceCount;
        public long mDisplayTime;
    }

    public static final class DelayConfig {
        public int mTotalFrameCount;
    }

    public static final class FaceShaderConfig {
        public String mVertexShaderName;
        public String mFragmentShaderName;
        public Map<String, String> mTextures;
        public Map<String, JsonObject> mComprehensives;
        public List<String> mPointsIndex;
        public String mPointCoordinateSystem;
        public String audioName;
        public int maxPlayingCount;
        public int maxMovePoint;
        public long playingTime;
    }

    public static final class FeedForwardConfig {
        public List<FeedForwardProgramConfig> feedForwardProgramConfigs;
    }

    public static final class FeedForwardProgramConfig {
        public String vertexShader;
        public String fragmentShader;
        public Map<String, String> textures;
    }

    public static final class ImitateConfig {
        public String mFileName;
        public float mPositionX;
        public float mPotisionY;
        public float mWidth;
        public float mHeight;
        public float mSizeMode;
        public Map<String, String> mLocaleLines;
    }

    public static final class IrisConfig {
        public String mIrisBitmapName;
        public String mIrisMaskName;
        public String mIrisTex;
        public float mIntensity = 1.0f;
        public String mBlendMode = "normal";
        public float[] mColor;
    }

    public static final class LookupConfig {
        public String mFileName;
        public float mIntensity = 1.0f;
    }

    public static final class SequenceItem {
        public String mFolderName;
        public int mFrameCount;
        public long mTotalDuration;
    }

    public static final class MakeupConfig {
        public String mFileName;
        public String mMaskFileName;
        public String mBlendMode = "normal";
        public List<String> mTypes;
        public SequenceItem mSequenceItem;
    }

    public static final class MaskLookupConfig {
        public String mLookupName;
        public String mMaskName;
    }

    /** Scales per face point group and offsets; a missing value keeps the morph's own. */
    public static final class MorphConfig {
        public float[] mFaceScale;
        public float[] mEyeScale;
        public float[] mNoseScale;
        public float[] mBrowScale;
        public float[] mMouthScale;
        public Float mEyeOffset;
        public Float mBrowOffset;
        public Float mLipOffset;
        public Float mNoseOffset;
        public Float mMouthOffset;
        public Float mOutterRatio;
        public int mInterpolationPartition = 2;
    }

    public static final class MorphExConfig {
        public String mFragmentShaderName;
        public List<String> mPointsIndex;
        public String mPointCoordinateSystem;
    }

    public static final class PaintConfig {
        public String mFileName;
    }

    /** A shader effect: its shader files, sampler images and the face points it is given. */
    public static final class Particle2DConfig {
        public String mVertexShaderName;
        public String mFragmentShaderName;
        public Map<String, String> mTextures;
        public List<Integer> mPointsIndex;
        public boolean mMultiFace;
    }

    public static final class SmoothingConfig {
        public String mFileName;
        public Float mTexelSpacing;
        public Float mDistanceNormalizationFactor;
        public Float mWeight;
    }

    public static final class SoundTrigger {
        public int trigger;
        public float delay;
        public boolean immediately;
    }

    public static final class SoundConfig {
        public String audioFileName;
        public int repeat;
        public SoundTrigger startTrigger;
        public SoundTrigger stopTrigger;
    }

    public static final class SwapFaceConfig {
        public String mPicName;
        public String mTexName;
    }

    public static final class SwapPicConfig {
        public String mPicName;
        public String mTexName;
        public List<String> mFileNames;
    }

    public static final class SwapSameFaceConfig {
        public String mPicName;
        public String mTexName;
    }

    public static final class ThreeDConfig {
        public String mFace2dName;
        public String mFace3dName;
    }

    /** Where the user's avatar, names, ids and gender icon go, in a frame of mRelaWidth x mRelaHeight. */
    public static final class UserInfoConfig {
        public int mRelaWidth;
        public int mRelaHeight;
        public float[][] mAvatars;
        public StrInfo[] mNames;
        public StrInfo[] mIds;
        public GenderInfo[] mGenders;

        public static final class StrInfo {
            public float[] pos;
            public float[] anchor;
            public String color;
            public float size;
        }

        public static final class GenderInfo {
            public float[] vertex;
            public String maleSrc;
            public String femaleSrc;
        }
    }
}
