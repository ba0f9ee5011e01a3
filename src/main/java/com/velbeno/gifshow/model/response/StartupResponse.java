package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.httpdns.ResolveConfig;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of system/startup: settings the app keeps until the next start.
 */
public class StartupResponse implements Serializable {
    private static final long serialVersionUID = -1002716290774622293L;

    @SerializedName("accountProtectShowBadge")
    public boolean mAccountProtectShowBadge;
    @SerializedName("accountSyncPeriodic")
    public long mAccountSyncPeriodic;
    @SerializedName("advEditStrategy")
    public AdvStrategy mAdvEditStrategy;
    @SerializedName("apiSuccessLogRatio")
    public float mApiSuccessLogRatio;
    @SerializedName("blockPushSdkInvokeApp")
    public boolean mBlockPushSdkInvokeApp;
    @SerializedName("clientProtoLogOff")
    public boolean mClientProtoLogOff;
    @SerializedName("diagnosisClientLogLevel")
    public DiagnosisClientLogLevel mDiagnosisClientLogLevel;
    @SerializedName("disableWebHttps")
    public boolean mDisableWebHttps;
    @SerializedName("disclaimerToast")
    public String mDisclaimerToast;
    @SerializedName("editorSDKStatisticRatio")
    public float mEditorSDKStatisticRatio;
    @SerializedName("enableCommentShowUpload")
    public boolean mEnableCommentShowUpload;
    @SerializedName("enableDebugLogOfEvent")
    public boolean mEnableDebugLogOfEvent;
    @SerializedName("enableKsBeautify")
    public boolean mEnableKsBeautify;
    @SerializedName("enableKwaiId")
    public boolean mEnableKwaiId;
    @SerializedName("enableNearbyGuest")
    public boolean mEnableNearbyGuest;
    @SerializedName("enableOpenedAppStat")
    public boolean mEnableOpenedAppStat;
    @SerializedName("enableUploadAtlas")
    public boolean mEnableUploadAtlas;
    @SerializedName("enableUploadMusic")
    public boolean mEnableUploadMusic;
    @SerializedName("feedThumbnailSampleDurationMs")
    public long mFeedThumbnailSampleDurationMs;
    @SerializedName("foldupCommentThreshold")
    public int mFoldupCommentThreshold;
    @SerializedName("forceBindTips")
    public String mForceBindTips;
    @SerializedName("imageConnectPoolSize")
    public int mImageConnectPoolSize;
    @SerializedName("imageFileMaxSize")
    public int mImageFileMaxSize;
    @SerializedName("imageMaxSize")
    public int mImageMaxSize;
    @SerializedName("imageQuality")
    public int mImageQuality;
    @SerializedName("imageStatisticRatio")
    public float mImageStatisticRatio;
    @SerializedName("inChina")
    public boolean mInChina;
    @SerializedName("isH265PlayEnabled")
    public boolean mIsH265PlayEnabled;
    @SerializedName("isHuaweiPushOn")
    public boolean mIsHuaweiPushOn;
    @SerializedName("isKwaiFirstTimeForceLogin")
    public boolean mIsKwaiFirstTimeForceLogin;
    @SerializedName("isMeizuPushOn")
    public boolean mIsMeizuPushOn;
    @SerializedName("isXiaomiPushOn")
    public boolean mIsXiaomiPushOn;
    @SerializedName("logReportInterval")
    public long mLogReportInterval;
    @SerializedName("magicEmoji3DEnable")
    public boolean mMagicEmoji3DEnable;
    @SerializedName("magicFaceReminder")
    public String mMagicFaceReminder;
    @SerializedName("migrationGuide")
    public MigrationGuide mMigrationGuide;
    @SerializedName("musicUploadBytesLimit")
    public int mMusicUploadBytesLimit;
    @SerializedName("notRecommendToContactsOption")
    public boolean mNotRecommendToContactsOption;
    @SerializedName("notRecommendToQQFriendsOption")
    public boolean mNotRecommendToQQFriendsOption;
    @SerializedName("partUploadConfig")
    public PartUploadConfig mPartUploadConfig;
    @SerializedName("playerType")
    public int mPlayerType;
    @SerializedName("promoteCameraFps")
    public boolean mPromoteCameraFps;
    @SerializedName("qQScope")
    public List<String> mQQScope;
    @SerializedName("rebindApplealOn")
    public boolean mRebindApplealOn;
    @SerializedName("resolveConfig")
    public ResolveConfig mResolveConfig;
    @SerializedName("showRatingDialog")
    public boolean mShowRatingDialog;
    @SerializedName("snapShowHour")
    public int mSnapShowHour;
    @SerializedName("videoMillisShort")
    public int mVideoMillisShort;
    @SerializedName("videoRecordMusicOn")
    public boolean mVideoRecordMusicOn;

    /** How the advanced editor is offered; sent as its number. */
    public enum AdvStrategy {
        @SerializedName("0")
        MARK(0),
        @SerializedName("1")
        FORCE_OPEN(1);

        private final int value;

        AdvStrategy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Which client events are also written to the diagnosis log; sent as its number. */
    public enum DiagnosisClientLogLevel {
        @SerializedName("0")
        NONE(0),
        @SerializedName("1")
        ERROR(1),
        @SerializedName("2")
        ALL(2);

        private final int value;

        DiagnosisClientLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The level of this number; NONE for an unknown one. */
        public static DiagnosisClientLogLevel valueOfInt(int value) {
            for (DiagnosisClientLogLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return NONE;
        }
    }

    /** The places friends can be found from. */
    public enum FriendSource {
        CONTACTS, FACEBOOK, TWITTER, VK, QQ, WEIBO
    }

    /** A guide offering to move to another app: its kind and icon. */
    public static class MigrationGuide implements Serializable {
        private static final long serialVersionUID = -5217396398264412311L;

        @SerializedName("type")
        public int mType;

        @SerializedName("appIcon")
        public String mAppIcon;
    }

    /** When a work is uploaded in segments, and with how many threads. */
    public static class PartUploadConfig implements Serializable {
        private static final long serialVersionUID = 8172305836911478290L;

        @SerializedName("threshold")
        public long mThreshold;

        @SerializedName("partFileUploadOn")
        public boolean mPartFileUploadOn;

        @SerializedName("dataNetOn")
        public boolean mDataNetOn;

        @SerializedName("maxThread")
        public int mMaxThread;
    }
}
