package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.UserOwnerCount;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The reply of the system stat request: the signed-in user's state, upgrade, rating and share
 * settings, and the hosts of the routes.
 */
public class SystemStatResponse implements Serializable {
    private static final long serialVersionUID = 3388822414879626549L;

    @SerializedName("isBlacked")
    public int isBlacked;
    @SerializedName("isFollowed")
    public int isFollowed;
    @SerializedName("followRequesting")
    public boolean mFollowRequesting;
    @SerializedName("userBanned")
    public boolean mUserBanned;
    @SerializedName("verified")
    public boolean mVerified;
    @SerializedName("privacyUser")
    public int mPrivacyUser;
    @SerializedName("commentDeny")
    public int mCommentDeny;
    @SerializedName("downloadDeny")
    public int mDownloadDeny;
    @SerializedName("messageDeny")
    public int mMessageDeny;
    @SerializedName("userMsgAble")
    public int mUserMsgAble;
    @SerializedName("userText")
    public String mUserText;
    @SerializedName("userProfileBgUrl")
    public String mUserProfileBgUrl;
    @SerializedName("userProfileBgUrls")
    public List<CDNUrl> mUserProfileBgUrls;
    @SerializedName("ownerId")
    public String mOwnerId;
    @SerializedName("ownerName")
    public String mOwnerName;
    @SerializedName("ownerSex")
    public String mOwnerSex;
    @SerializedName("ownerHead")
    public String mOwnerHead;
    @SerializedName("ownerHeads")
    public List<CDNUrl> mOwnerHeads;
    @SerializedName("ownerCount")
    public UserOwnerCount mOwnerCount;
    @SerializedName("bindPhoneTips")
    public String mBindPhoneTips;
    @SerializedName("units")
    public String mUnits;
    @SerializedName("canUpgrade")
    public boolean mCanUpgrade;
    @SerializedName("forceUpdate")
    public int mForceUpdate;
    @SerializedName("useMarket")
    public boolean mUseMarket;
    @SerializedName("versionCode")
    public int mVersionCode;
    @SerializedName("versionName")
    public String mVersionName;
    @SerializedName("versionTitle")
    public String mVersionTitle;
    @SerializedName("versionMessage")
    public String mVersionMessage;
    @SerializedName("downloadUrl")
    public String mDownloadUrl;
    @SerializedName("anonymShotEnabled")
    public int mAnonymShotEnabled;
    @SerializedName("userNameModifyTip")
    public String mUserNameModifyTip;
    @SerializedName("phonecodeInterval")
    public int mPhonecodeInterval;
    @SerializedName("copyDisabled")
    public int mCopyDisabled;
    @SerializedName("cdnCountThreshold")
    public int mCdnCountThreshold;
    @SerializedName("cdnFailThreshold")
    public float mCdnFailThreshold;
    @SerializedName("usCmdSwitch")
    public int mUsCmdSwitch;
    @SerializedName("showTab")
    public int mShowTab;
    @SerializedName("tagHashType")
    public int mTagHashType;
    @SerializedName("hiddenNearbyTab")
    public int mHiddenNearbyTab;
    @SerializedName("passiveRatingTime")
    public long mPassiveRatingTime;
    @SerializedName("activeRatingTime")
    public long mActiveRatingTime;
    @SerializedName("ratingNeedStartupCounts")
    public int mRatingNeedStartupCounts;
    @SerializedName("ratingNeedStartupTime")
    public long mRatingNeedStartupTime;
    @SerializedName("feedCoverPrefetchCount")
    public int mFeedCoverPrefetchCount;
    @SerializedName("videoSeekMinDuration")
    public long mVideoSeekMinDuration;
    @SerializedName("shareUrlCopy")
    public String mShareUrlCopy;
    @SerializedName("liveShareUrl")
    public String mLiveShareUrl;
    @SerializedName("shareUserUrl")
    public String mShareUserUrl;
    @SerializedName("shareUserUrlWechat")
    public String mShareUserUrlWechat;
    @SerializedName("shareUserUrlWechatTimeLine")
    public String mShareUserUrlWechatTimeLine;
    @SerializedName("shareUserUrlQQ")
    public String mShareUserUrlQQ;
    @SerializedName("shareUserUrlQZone")
    public String mShareUserUrlQZone;
    @SerializedName("shareUserUrlWeibo")
    public String mShareUserUrlWeibo;
    @SerializedName("shareUserUrlFacebook")
    public String mShareUserUrlFacebook;
    @SerializedName("shareUserUrlTwitter")
    public String mShareUserUrlTwitter;
    @SerializedName("shareUserUrlWhatsapp")
    public String mShareUserUrlWhatsapp;
    @SerializedName("shareUserUrlPinterest")
    public String mShareUserUrlPinterest;
    @SerializedName("shareUserUrlKakao")
    public String mShareUserUrlKakao;
    @SerializedName("shareUserUrlKik")
    public String mShareUserUrlKik;
    @SerializedName("shareUserUrlVk")
    public String mShareUserUrlVk;
    @SerializedName("shareUserUrlViber")
    public String mShareUserUrlViber;
    @SerializedName("shareUserUrlLine")
    public String mShareUserUrlLine;
    @SerializedName("shareUserUrlBBM")
    public String mShareUserUrlBBM;
    @SerializedName("hosts")
    public Map<String, List<String>> mHosts;
    @SerializedName("sslHosts")
    public Map<String, List<String>> mSslHosts;
    @SerializedName("serverIdcOnly")
    public boolean mServerIdcOnly;
    @SerializedName("speedTestTypeAndOrder")
    public List<String> mSpeedTestTypeAndOrder;
    @SerializedName("goodIdcThresholdMs")
    public long mGoodIdcThresholdMs;
    @SerializedName("testSpeedTimeoutMs")
    public long mTestSpeedTimeoutMs;
}
