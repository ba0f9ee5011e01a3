/*
 * On each foreground event, this asks the HTTPS service for the system-stat configuration inside
 * runOnWorker and applies the answer across the app. The request is built from stored preferences
 * (startup count, push ids), the available login platforms, an advertising id, a hashed device id,
 * the screen size and process details, and `execute()` sends it as a blocking call. The response
 * is saved to PreferenceStore and then copied field by field onto the shared
 * MainApplication.currentUser. It is then used to rebuild the router's routes when the host
 * configuration has changed, and finally a StartupPlaceholder event is posted. A throwable at any
 * step is printed, and every step after it is skipped.
 */
package com.velbeno.gifshow.init.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.entity.UserOwnerCount;
import com.velbeno.gifshow.events.BindPhoneEvent;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.model.response.SystemStatResponse;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.FeatureFlags;
import com.velbeno.gifshow.util.StartupManager;
import com.velbeno.gifshow.util.SystemStatUpdateTask;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.router.RouteType;
import com.velbeno.router.Router;
import com.velbeno.router.model.RouterConfig;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.HashUtils;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

public class UserIndependentConfigInitModule extends InitModule {
    @Override
    public final void onForeground() {
        super.onForeground();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // One try block covers the whole sequence, so any failure skips all later steps,
                // including a network failure or a null response body that makes `result.body`
                // throw. In that case nothing is saved.
                try {
                    final SharedPreferences sharedPreferences = MainApplication.getInstance()
                            .getSharedPreferences(MainApplication.appDirName, Context.MODE_PRIVATE);

                    String startupCount = String.valueOf(PreferenceStore.getStartupCount());

                    String supportedPlatforms = LoginPlatforms.getAvailablePlatforms(MainApplication.getInstance()).toString();
                    String pushChannelId = sharedPreferences.getString("push_channel_id", "");
                    String pushUserId = sharedPreferences.getString("push_user_id", "");
                    String advertisingId = "";
                    // If the advertising id lookup throws, the error is only printed and the
                    // request goes ahead with the empty default.
                    try {
                        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(MainApplication.getInstance()).getId();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    String androidIdHash = HashUtils.hash(DeviceInfo.getDeviceId(MainApplication.getInstance()));

                    // The arguments are positional, seventeen in all, and `execute()` blocks this
                    // worker until the response arrives.
                    ApiResponse<SystemStatResponse> result = (ApiResponse<SystemStatResponse>) MainApplication.getHttpsService().getSystemStat(
                            MainApplication.unknownPlatform,
                            MainApplication.unknownVersion,
                            startupCount,
                            MainApplication.channel,
                            PreferenceStore.getOriginChannel(),
                            Build.MODEL,
                            supportedPlatforms,
                            pushChannelId,
                            pushUserId,
                            "1",
                            FeatureFlags.getFeatureFlags(MainApplication.getInstance()),
                            advertisingId,
                            androidIdHash,
                            String.valueOf(DisplayUtils.getScreenWidth(MainApplication.getInstance())),
                            String.valueOf(DisplayUtils.getScreenHeight(MainApplication.getInstance())),
                            MainApplication.processNameExtra,
                            MainApplication.processNameSuffix)
                            .execute().body();
                    // The response is stored before anything else, so preferences hold it even if
                    // a later step throws.
                    SystemStatResponse response = result.body;
                    PreferenceStore.saveSystemStat(response);

                    String units = response.mUnits;
                    // Only the exact string "imperial" selects 1. A null value, a different case
                    // or any other text falls back to 0.
                    if (units != null && units.equals("imperial")) {
                        PreferenceStore.setUnits(1);
                    } else {
                        PreferenceStore.setUnits(0);
                    }

                    //  bindPhone tips.
                    String bindPhoneTips = response.mBindPhoneTips;
                    // Tips apply only when they are non-empty and an activity is visible. The
                    // drawer icon flags for tabs 0, 1 and 2 and the tip text are stored before the
                    // event is posted, so handlers can read them.
                    if (!TextUtils.isEmpty(bindPhoneTips)) {
                        if (MainApplication.isActivityVisible()) {
                            for (int tabId = 0; tabId < 3; tabId++) {
                                AppSettings.setBindPhoneTipsDrawerIconShown(tabId, true);
                            }
                            PreferenceStore.setBindPhoneTips(bindPhoneTips);
                            EventBus.getDefault().post(new BindPhoneEvent());
                        }
                    }

                    // Unlike the response fields below, currentUser is not null-checked. A null
                    // user would throw here and skip the rest, including the router update.
                    QUser currentUser = MainApplication.currentUser;
                    int needsAuth = response.mPrivacyUser;
                    // A value of -1 leaves needsAuth unchanged. A value of 1 sets it to true, and
                    // any other value sets it to false.
                    if (needsAuth != -1) {
                        currentUser.needsAuth = (needsAuth == 1);
                    }
                    // These flags are overwritten on every response, and a value of 0 enables the
                    // feature. For example, an mCommentDeny of 2 disables comments.
                    currentUser.forwardEnabled = response.mUserMsgAble == 0;
                    currentUser.setShareEnabled(response.mMessageDeny == 0);
                    currentUser.setCommentEnabled(response.mCommentDeny == 0);
                    currentUser.setMessageEnabled(response.mDownloadDeny == 0);
                    currentUser.liveEnabled = response.mVerified;

                    currentUser.isBlacked = response.isBlacked == 1;
                    currentUser.isBlocked = response.mUserBanned;
                    // This value can be overridden by the isFollowed branch below, which decides
                    // accountType whenever isFollowed is not -1.
                    if (response.mFollowRequesting) {
                        currentUser.accountType = 1;
                    }
                    String bannerUrl = response.mUserProfileBgUrl;
                    // A null value keeps the user's current value for the banner and owner fields
                    // that follow. ownerId also ignores an empty string.
                    if (bannerUrl != null) {
                        currentUser.bannerUrl = bannerUrl;
                    }
                    bannerUrl = response.mUserText;
                    if (bannerUrl != null) {
                        currentUser.bannerText = bannerUrl;
                    }
                    List<CDNUrl> mUserProfileBgUrls = response.mUserProfileBgUrls;
                    if (mUserProfileBgUrls != null) {
                        currentUser.bannerUrls = mUserProfileBgUrls
                                .toArray(new CDNUrl[mUserProfileBgUrls.size()]);
                    }
                    String ownerId = response.mOwnerId;
                    if (!TextUtils.isEmpty(ownerId)) {
                        currentUser.userId = ownerId;
                    }
                    String userName = response.mOwnerName;
                    if (userName != null) {
                        currentUser.setUserName(userName);
                    }
                    String userSex = response.mOwnerSex;
                    if (userSex != null) {
                        currentUser.setGender(userSex);
                    }
                    String userHeadUrl = response.mOwnerHead;
                    if (userHeadUrl != null) {
                        currentUser.avatar = userHeadUrl;
                    }
                    List<CDNUrl> userHeadUrls = response.mOwnerHeads;
                    if (userHeadUrls != null) {
                        currentUser.avatars = userHeadUrls
                                .toArray(new CDNUrl[userHeadUrls.size()]);
                    }
                    // For example, isFollowed 1 with mFollowRequesting false gives accountType 0,
                    // and isFollowed 0 gives 2. When mFollowRequesting is true the result is 1 for
                    // any value other than -1.
                    int followed = response.isFollowed;
                    if (followed != -1) {
                        if (response.mFollowRequesting) {
                            currentUser.accountType = 1;
                        } else {
                            if (followed == 1) {
                                currentUser.accountType = 0;
                            } else {
                                currentUser.accountType = 2;
                            }
                        }
                    }
                    UserOwnerCount ownerCount = response.mOwnerCount;
                    // The counts are copied only as a group, so a null mOwnerCount leaves all four
                    // unchanged.
                    if (ownerCount != null) {
                        currentUser.followerCount = ownerCount.followerCount;
                        currentUser.followingCount = ownerCount.followingCount;
                        currentUser.photoCount = ownerCount.photoCount;
                        currentUser.likeCount = ownerCount.likeCount;
                    }

                    // The update task is handed to ThreadUtils.post only after the user fields are
                    // filled, and logging starts after that.
                    ThreadUtils.post(new SystemStatUpdateTask(response));
                    LogDispatcher.startLogging();

                    // The config is built fresh from the response's host fields and compared with
                    // the router's current one. Only a change clears the routes and rebuilds them.
                    RouterConfig config = new RouterConfig();
                    config.mHosts = response.mHosts;
                    config.mSslHosts = response.mSslHosts;
                    config.mServerIdcOnly = response.mServerIdcOnly;
                    config.mSpeedTestTypeAndOrder = response.mSpeedTestTypeAndOrder;
                    config.mGoodIdcThresholdMs = response.mGoodIdcThresholdMs;
                    config.mTestSpeedTimeoutMs = response.mTestSpeedTimeoutMs;
                    Router router = MainApplication.getRouter();
                    // The config was created just above, so this check always passes.
                    ThreadUtils.checkNotNull(config, "Config should not be null.");
                    if (!config.equals(router.currentConfig)) {
                        router.clearRoutes();
                        router.currentConfig = config;
                        // Types listed for speed testing are left out here
                        for (RouteType type : RouteType.values()) {
                            // A null speed-test list updates every RouteType. Otherwise only the
                            // types whose mName is missing from the list are updated.
                            if (config.mSpeedTestTypeAndOrder == null ||
                                    !config.mSpeedTestTypeAndOrder.contains(type.mName)) {
                                router.updateRoute(type, config);
                            }
                        }
                        // The commit happens once, after all route updates are done.
                        router.commitConfig();
                    }

                    // This is reached only when every earlier step succeeded, because any throw
                    // jumps straight to the catch.
                    EventBus.getDefault().post(new StartupManager.StartupPlaceholder());

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }
}
