/*
 * Sends the startup request to the API and applies the server's StartupResponse to local settings.
 * The install referrer is read and cleared before sending, and forced-login injection is requested
 * only for a logged-in user with the flag enabled. On success the consumer stores QQ scope,
 * upload, player, ad-edit and log settings, updates the account-protect badge, may open the forced
 * phone-binding screen, swaps the DNS resolver config, persists the response and posts
 * StartupDoneEvent. Errors go to an empty consumer and are dropped, so none of these updates
 * happen on failure.
 */
package com.velbeno.gifshow.util;

import android.content.Intent;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.account.phone.BindPhoneActivity;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.init.module.LazyLoadDexInitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.player.PhotoPlayerConfig;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.notify.NotifyManager;
import com.velbeno.gifshow.notify.NotifyMessage;
import com.velbeno.gifshow.notify.NotifyType;
import com.velbeno.httpdns.DnsResolver;
import com.velbeno.httpdns.ResolveConfig;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public final class StartupManager {
    /**
     * Posted on the default EventBus as the last step of handling a successful startup response.
     */
    public static final class StartupDoneEvent {
    }

    public static final class StartupPlaceholder {
    }

    public static void startup() {
        String installReferrer = PreferenceStore.getInstallReferrer();
        // The referrer is cleared before the request goes out, so it is sent at most once even if
        // the request fails.
        PreferenceStore.clearInstallReferrer();
        boolean isInjectForceLoginEnabled = PreferenceStore.isInjectForceLoginEnabled();
        boolean injectForceLogin = MainApplication.currentUser.isLoggedIn() && isInjectForceLoginEnabled;
        // An empty referrer is sent as null, and ResponseTransformer maps the raw response before
        // the consumer sees it.
        MainApplication.getApiService().startup(TextUtils.isEmpty(installReferrer) ? null : installReferrer, injectForceLogin).map(new ResponseTransformer()).subscribe(new Consumer() {
            public final void accept(Object obj) throws Exception {
                StartupResponse startupResponse = (StartupResponse) obj;
                // A null or empty scope list keeps the stored value; otherwise the list is stored
                // comma-joined, e.g. [a, b] becomes "a,b".
                if (!(startupResponse.mQQScope == null || startupResponse.mQQScope.isEmpty())) {
                    PreferenceStore.setQqScope(TextUtils.join(",", startupResponse.mQQScope));
                }
                if (MainApplication.currentUser.isLoggedIn()) {
                    // Turning the flag off makes later startup calls compute injectForceLogin as
                    // false.
                    PreferenceStore.setInjectForceLogin(false);
                }
                StartupResponse.PartUploadConfig partUploadConfig = startupResponse.mPartUploadConfig;
                // A missing upload config is saved as a default instance, replacing any config
                // stored earlier.
                if (partUploadConfig == null) {
                    partUploadConfig = new StartupResponse.PartUploadConfig();
                }
                PreferenceStore.savePartUploadConfig(partUploadConfig);
                // Expiry is now plus the sample duration, e.g. 600000 ms sets it ten minutes after
                // the response arrives.
                CDNUrl.setExpireTime(System.currentTimeMillis() + startupResponse.mFeedThumbnailSampleDurationMs);
                if (!LazyLoadDexInitModule.isDexLoaded()) {
                    MultiDexInstaller.installMultiDex(MainApplication.getInstance());
                }
                // While playerTypeLocked is set, the server's player type is ignored.
                if (!PhotoPlayerConfig.playerTypeLocked) {
                    PreferenceStore.setPreferredPlayerType(startupResponse.mPlayerType);
                }
                AppSettings.setAdvStrategy(startupResponse.mAdvEditStrategy);
                // Reported at most once: the flag is marked before the deferred log, so later
                // FORCE_OPEN responses log nothing.
                if (startupResponse.mAdvEditStrategy == StartupResponse.AdvStrategy.FORCE_OPEN && !PreferenceStore.isAdvEditPassReported()) {
                    PreferenceStore.markAdvEditPassReported();
                    LogDispatcher.reportDeferred("ks://error", "advEditV2Open", "isWhiteList", Boolean.valueOf(true));
                }
                if (startupResponse.mAccountProtectShowBadge) {
                    NotifyManager.getInstance().postMessage(new NotifyMessage(NotifyType.NEW_ACCOUNT_PROTECT));
                } else {
                    NotifyManager.getInstance().dismiss(NotifyType.NEW_ACCOUNT_PROTECT);
                }
                AppSettings.setDiagnosisClientLogLevel(startupResponse.mDiagnosisClientLogLevel);
                String forceBindTips = startupResponse.mForceBindTips;
                // The bind screen opens only when there is a top activity, a logged-in user and
                // nonempty tips.
                if (MainApplication.getTopActivity() != null && MainApplication.currentUser.isLoggedIn() && !StringUtils.isEmpty((CharSequence) forceBindTips)) {
                    BindPhoneActivity.IntentBuilder builder = new BindPhoneActivity.IntentBuilder(MainApplication.getTopActivity());
                    builder.forceBind = true;
                    builder.tips = forceBindTips;
                    builder.reason = MainApplication.getInstance().getString(AppResources.StringRes.renren_bind_reason);
                    Intent intent = builder.build();
                    MainApplication.getTopActivity().startActivity(intent);
                    LogDispatcher.reportDeferred("ks//bind/phone", "forceBind");
                }
                DnsResolver dnsResolver = MainApplication.getDnsResolver();
                ResolveConfig resolveConfig = startupResponse.mResolveConfig;
                // The old config is kept for onConfigChanged to compare with the new one, and the
                // new config is installed before isDisabled is checked.
                ResolveConfig previousConfig = dnsResolver.config;
                dnsResolver.config = resolveConfig;
                if (dnsResolver.isDisabled()) {
                    // When disabled, cached resolutions are dropped under the cache lock and
                    // queued messages with what 1 are removed from the handler.
                    synchronized (dnsResolver.cache) {
                        dnsResolver.cache.evictAll();
                    }
                    dnsResolver.handler.removeMessages(1);
                } else {
                    dnsResolver.onConfigChanged(resolveConfig, previousConfig, 16);
                    dnsResolver.pendingHosts = DnsResolver.copyHosts(dnsResolver.hosts);
                }
                // The response is saved after every setting above is applied and before the done
                // event is posted.
                PreferenceStore.saveStartupResponse(startupResponse);
                PreferenceStore.saveMigrationGuide(startupResponse.mMigrationGuide);
                EventBus.getDefault().post(new StartupDoneEvent());
            }
        }, Functions.emptyConsumer());
    }
}
