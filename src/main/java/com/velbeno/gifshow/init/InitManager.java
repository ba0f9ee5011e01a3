/*
 * Keeps an ordered list of init modules, fans each app lifecycle moment out to every one of them,
 * and times each call. The constructor builds the list and registers with the default EventBus.
 * dispatchHomeActivityCreate runs every module's create hook, then posts delayed events at 5 s and
 * 10 s; these come back here to drive the post-launch and after-launch passes. Later bus events
 * for dex loading, background, foreground, refresh and user change trigger further passes. Calls
 * of 10 ms or more collect in methodCosts and are reported once, at the end of the 10 s pass,
 * until the next create resets the flags.
 */
package com.velbeno.gifshow.init;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.events.UserChangedEvent;
import com.velbeno.gifshow.homepage.events.HomeActivityDisplayedEvent;
import com.velbeno.gifshow.homepage.events.HomeActivityLoadFinishedEvent;
import com.velbeno.gifshow.init.events.AppBackgroundEvent;
import com.velbeno.gifshow.init.events.AppForegroundEvent;
import com.velbeno.gifshow.init.events.DexLoadFinishedEvent;
import com.velbeno.gifshow.init.module.ABTestInitModule;
import com.velbeno.gifshow.init.module.ActivityContextInitModule;
import com.velbeno.gifshow.init.module.AdManagerInitModule;
import com.velbeno.gifshow.init.module.AppDirInitModule;
import com.velbeno.gifshow.init.module.AppsFlyerInitModule;
import com.velbeno.gifshow.init.module.AvoidClipboardLeakInitModule;
import com.velbeno.gifshow.init.module.BuglyInitModule;
import com.velbeno.gifshow.init.module.CDNInitModule;
import com.velbeno.gifshow.init.module.CameraRecorderSDKInit;
import com.velbeno.gifshow.init.module.ChannelInitModule;
import com.velbeno.gifshow.init.module.CheckBindPhonePromptModule;
import com.velbeno.gifshow.init.module.CheckDiskModule;
import com.velbeno.gifshow.init.module.CheckMagicFaceTrackDataModule;
import com.velbeno.gifshow.init.module.CheckStartUpDialogModule;
import com.velbeno.gifshow.init.module.ClearUnDeletedTempFileModule;
import com.velbeno.gifshow.init.module.CollectInstallAppsModule;
import com.velbeno.gifshow.init.module.CreateSessionIdInitModule;
import com.velbeno.gifshow.init.module.CurrentUserInitModule;
import com.velbeno.gifshow.init.module.DesignInitModule;
import com.velbeno.gifshow.init.module.DeviceInfoInitModule;
import com.velbeno.gifshow.init.module.DexLoadedInitModule;
import com.velbeno.gifshow.init.module.DnsResolverInitModule;
import com.velbeno.gifshow.init.module.DownloadManagerInitModule;
import com.velbeno.gifshow.init.module.EmojiInitModule;
import com.velbeno.gifshow.init.module.FBAppLinkInitModule;
import com.velbeno.gifshow.init.module.GlobalConfigInitModule;
import com.velbeno.gifshow.init.module.HeartbeatInitModule;
import com.velbeno.gifshow.init.module.ImageManagerInitModule;
import com.velbeno.gifshow.init.module.InstallShortcutModule;
import com.velbeno.gifshow.init.module.KSYStreamerInitModule;
import com.velbeno.gifshow.init.module.KwaiCacheInitModule;
import com.velbeno.gifshow.init.module.KwaiOfficialCheckInitModule;
import com.velbeno.gifshow.init.module.LazyLoadDexInitModule;
import com.velbeno.gifshow.init.module.LeakCanaryInitModule;
import com.velbeno.gifshow.init.module.LeaveApplicationLogInitModule;
import com.velbeno.gifshow.init.module.LineSdkInitModule;
import com.velbeno.gifshow.init.module.LocalMusicUploadInitModule;
import com.velbeno.gifshow.init.module.LocaleConfigInitModule;
import com.velbeno.gifshow.init.module.LogManagerInitModule;
import com.velbeno.gifshow.init.module.MapPluginInitModule;
import com.velbeno.gifshow.init.module.MutualInsuranceInitModule;
import com.velbeno.gifshow.init.module.NetworkReceiverInitModule;
import com.velbeno.gifshow.init.module.NetworkTypeMonitorInitModule;
import com.velbeno.gifshow.init.module.OpenedAppStatInitModule;
import com.velbeno.gifshow.init.module.PhoneNumberUploadInitModule;
import com.velbeno.gifshow.init.module.PluginManagerInitModule;
import com.velbeno.gifshow.init.module.PreferenceInitModule;
import com.velbeno.gifshow.init.module.PushInitModule;
import com.velbeno.gifshow.init.module.QPhotoInitModule;
import com.velbeno.gifshow.init.module.RatingDialogInitModule;
import com.velbeno.gifshow.init.module.RefreshCountryIsoModule;
import com.velbeno.gifshow.init.module.RefreshEncodeConfigModule;
import com.velbeno.gifshow.init.module.RefreshFriendsModule;
import com.velbeno.gifshow.init.module.SDCardStateInitModule;
import com.velbeno.gifshow.init.module.SchedulerPoolFactoryHelperInitManager;
import com.velbeno.gifshow.init.module.ScreenSizeInitModule;
import com.velbeno.gifshow.init.module.SntpInitModule;
import com.velbeno.gifshow.init.module.SyncUserConfigModule;
import com.velbeno.gifshow.init.module.SystemInfoCollectorInitModule;
import com.velbeno.gifshow.init.module.ToastInitModule;
import com.velbeno.gifshow.init.module.TrackLaunchInitModule;
import com.velbeno.gifshow.init.module.UpdateConfigModule;
import com.velbeno.gifshow.init.module.UpdateLastSecureIDModule;
import com.velbeno.gifshow.init.module.UploadContactsServiceInitModule;
import com.velbeno.gifshow.init.module.UriFloatingInitModule;
import com.velbeno.gifshow.init.module.UserDependentConfigInitModule;
import com.velbeno.gifshow.init.module.UserIndependentConfigInitModule;
import com.velbeno.gifshow.init.module.VKSdkInitModule;
import com.velbeno.gifshow.init.module.VerifyKeyInitModule;
import com.velbeno.gifshow.init.module.VersionInfoInitModule;
import com.velbeno.gifshow.init.module.VideoContextTransferInitModule;
import com.velbeno.gifshow.init.module.ViewServerInitModule;
import com.velbeno.gifshow.init.module.VolumeControlSystemInitModule;
import com.velbeno.gifshow.init.module.WebProxyInitModule;
import com.velbeno.gifshow.init.module.WidgetLoggerInitModule;
import com.velbeno.gifshow.init.module.WifiStateInitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.profile.UserProfileInitTask;
import com.velbeno.utility.AppGlobals;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InitManager {

    /**
     * Each pass walks this list in order. It is public and mutable, so any module added later
     * joins every later pass.
     */
    public final List<InitModule> modules = new ArrayList<>();
    /**
     * Set once the 5 s pass has run and cleared by dispatchHomeActivityCreate, so the pass runs at
     * most once per home create.
     */
    private boolean after5sDone;
    /**
     * Same role as after5sDone, for the 10 s pass.
     */
    private boolean after10sDone;
    /**
     * Once true, recordCost stores nothing until the next home create clears the flag.
     */
    private boolean costReported;
    /**
     * Keyed by pass name and then by module simple name, so two modules with the same simple name
     * overwrite each other's entry.
     */
    private final Map<String /* method */, Map<String /* module */, Long /* cost */>> methodCosts = new HashMap<>();

    /**
     * Modules are added in a fixed order and every pass walks them in that order. A module that
     * needs another to be set up first has to come after it in this list.
     */
    public InitManager() {
        modules.add(new PreferenceInitModule());
        modules.add(new TrackLaunchInitModule());
        modules.add(new GlobalConfigInitModule());
        modules.add(new CurrentUserInitModule());
        modules.add(new BuglyInitModule());
        modules.add(new DeviceInfoInitModule());
        modules.add(new ChannelInitModule());
        modules.add(new VersionInfoInitModule());
        modules.add(new LeakCanaryInitModule());
        modules.add(new HeartbeatInitModule());
        modules.add(new AppDirInitModule());
        modules.add(new PluginManagerInitModule());
        modules.add(new MapPluginInitModule());
        modules.add(new VKSdkInitModule());
        modules.add(new LineSdkInitModule());
        modules.add(new AdManagerInitModule());
        modules.add(new LazyLoadDexInitModule());
        modules.add(new LogManagerInitModule());
        modules.add(new ActivityContextInitModule());
        modules.add(new AvoidClipboardLeakInitModule());
        modules.add(new CameraRecorderSDKInit());
        modules.add(new SDCardStateInitModule());
        modules.add(new KwaiCacheInitModule());
        modules.add(new NetworkTypeMonitorInitModule());
        modules.add(new UpdateConfigModule());
        modules.add(new EmojiInitModule());
        modules.add(new WidgetLoggerInitModule());
        modules.add(new CheckBindPhonePromptModule());
        modules.add(new ClearUnDeletedTempFileModule());
        modules.add(new SyncUserConfigModule());
        modules.add(new CheckDiskModule());
        modules.add(new CheckMagicFaceTrackDataModule());
        modules.add(new UpdateLastSecureIDModule());
        modules.add(new RefreshCountryIsoModule());
        modules.add(new InstallShortcutModule());
        modules.add(new UploadContactsServiceInitModule());
        modules.add(new RefreshFriendsModule());
        modules.add(new CheckStartUpDialogModule());
        modules.add(new DownloadManagerInitModule());
        modules.add(new ABTestInitModule());
        modules.add(new DnsResolverInitModule());
        modules.add(new AppsFlyerInitModule());
        modules.add(new NetworkReceiverInitModule());
        modules.add(new SystemInfoCollectorInitModule());
        modules.add(new QPhotoInitModule());
        modules.add(new VolumeControlSystemInitModule());
        modules.add(new RatingDialogInitModule());
        modules.add(new WifiStateInitModule());
        modules.add(new OpenedAppStatInitModule());
        modules.add(new ImageManagerInitModule());
        modules.add(new VerifyKeyInitModule());
        modules.add(new RefreshEncodeConfigModule());
        modules.add(new DexLoadedInitModule());
        modules.add(new SntpInitModule());
        modules.add(new VideoContextTransferInitModule());
        modules.add(new LocalMusicUploadInitModule());
        modules.add(new PushInitModule());
        modules.add(new MutualInsuranceInitModule());
        modules.add(new ThrottledInitModule());
        modules.add(new LocaleConfigInitModule());
        modules.add(new UriFloatingInitModule());
        modules.add(new CreateSessionIdInitModule());
        modules.add(new PhoneNumberUploadInitModule());
        modules.add(new UserIndependentConfigInitModule());
        modules.add(new UserDependentConfigInitModule());
        modules.add(new CDNInitModule());
        modules.add(new LeaveApplicationLogInitModule());
        modules.add(new ToastInitModule());
        modules.add(new ScreenSizeInitModule());
        modules.add(new WebProxyInitModule());
        modules.add(new KwaiOfficialCheckInitModule());
        modules.add(new UserProfileInitTask());
        modules.add(new DesignInitModule());
        modules.add(new CollectInstallAppsModule());
        modules.add(new FBAppLinkInitModule());
        modules.add(new KSYStreamerInitModule());
        modules.add(new SchedulerPoolFactoryHelperInitManager());
        // ViewServerInitModule is added only when AppGlobals.debugMode is set.
        if (AppGlobals.debugMode) {
            modules.add(new ViewServerInitModule());
        }

        // Registration is skipped if this instance is already on the bus; EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void dispatchHomeActivityCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
        // Clears all three flags so a new home activity gets fresh 5 s and 10 s passes and a fresh
        // cost report.
        costReported = after10sDone = after5sDone = false;

        for (InitModule module : modules) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the measured cost cannot go negative when the clock is set.
            long start = SystemClock.elapsedRealtime();
            module.onHomeCreate(homeActivity, savedInstanceState);
            long cost = SystemClock.elapsedRealtime() - start;
            recordCost(module, "onHomeActivityCreate", cost);
        }

        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // This event lands in onEventMainThread(HomeActivityDisplayedEvent) below, which
                // runs the post-launch pass unless the flag shows it has already run.
                EventBus.getDefault().post(new HomeActivityDisplayedEvent());
            }
        }, 5000);
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // This event lands in onEventMainThread(HomeActivityLoadFinishedEvent), which runs
                // the after-launch pass and sends the cost report.
                EventBus.getDefault().post(new HomeActivityLoadFinishedEvent());
            }
        }, 10000);
    }

    /**
     * EventBus finds the onEventMainThread handlers by name and delivers them on the main thread.
     * The flag lets the post-launch pass run only once per home create even if the event arrives
     * more than once.
     */
    public final void onEventMainThread(HomeActivityDisplayedEvent event) {
        if (!after5sDone) {
            after5sDone = true;

            for (InitModule module : modules) {
                long start = SystemClock.elapsedRealtime();
                module.onPostLaunch();
                long cost = SystemClock.elapsedRealtime() - start;
                recordCost(module, "onHomeActivityDisplayedOrAfterCreate5s", cost);
            }
        }
    }

    /**
     * Runs onAfterLaunch for every module once per create, then reports. Because the report comes
     * last, it includes this pass's own costs.
     */
    public final void onEventMainThread(HomeActivityLoadFinishedEvent event) {
        if (!after10sDone) {
            after10sDone = true;

            for (InitModule module : modules) {
                long start = SystemClock.elapsedRealtime();
                module.onAfterLaunch();
                long cost = SystemClock.elapsedRealtime() - start;
                recordCost(module, "onHomeActivityLoadFinishedOrAfterCreate10s", cost);
            }
            if (!costReported) {
                // Sends one report per pass name. For example, onHomeActivityCreate holding {A=12,
                // B=30} is sent with cost 42 and map text "{A=12, B=30}"; calls under 10 ms were
                // never stored, so they are not in the total.
                for (Map.Entry<String, Map<String, Long>> entry : methodCosts.entrySet()) {
                    String method = entry.getKey();
                    Map<String, Long> map = entry.getValue();
                    long totalCost = 0;
                    for (Map.Entry<String, Long> e : map.entrySet()) {
                        totalCost += e.getValue();
                    }
                    LogDispatcher.reportDeferred(
                        "ks://method_cost", method,
                        "cost", totalCost, "map", map.toString()
                    );
                }
                // After the clear, costReported blocks further recording, so costs from later
                // passes are dropped until the next home create.
                methodCosts.clear();
                costReported = true;
            }
        }
    }

    /**
     * There is no once-only guard here: each DexLoadFinishedEvent runs onIdle on every module
     * again.
     */
    public final void onEventMainThread(DexLoadFinishedEvent event) {
        for (InitModule module : modules) {
            long start = SystemClock.elapsedRealtime();
            module.onIdle();
            long cost = SystemClock.elapsedRealtime() - start;
            recordCost(module, "onDexLoadFinished", cost);
        }
    }

    /**
     * Background and foreground events are forwarded as they come; ThrottledInitModule in this
     * list uses the pair to measure time spent in the background.
     */
    public final void onEventMainThread(AppBackgroundEvent event) {
        for (InitModule module : modules) {
            long start = SystemClock.elapsedRealtime();
            module.onBackground();
            long cost = SystemClock.elapsedRealtime() - start;
            recordCost(module, "onBackground", cost);
        }
    }

    public final void onEventMainThread(AppForegroundEvent event) {
        for (InitModule module : modules) {
            long start = SystemClock.elapsedRealtime();
            module.onForeground();
            long cost = SystemClock.elapsedRealtime() - start;
            recordCost(module, "onForeground", cost);
        }
    }

    /**
     * A HomeRefreshEvent drives each module's onLogin hook, and its cost is recorded under
     * onLoginFinished.
     */
    public final void onEventMainThread(HomeRefreshEvent event) {
        for (InitModule module : modules) {
            long start = SystemClock.elapsedRealtime();
            module.onLogin();
            long cost = SystemClock.elapsedRealtime() - start;
            recordCost(module, "onLoginFinished", cost);
        }
    }

    /**
     * Each UserChangedEvent calls onLogout on every module.
     */
    public final void onEventMainThread(UserChangedEvent event) {
        for (InitModule module : modules) {
            long start = SystemClock.elapsedRealtime();
            module.onLogout();
            long cost = SystemClock.elapsedRealtime() - start;
            recordCost(module, "onLogout", cost);
        }
    }

    /**
     * Stores a cost only before the report and only when it is at least 10 ms. A repeat call of
     * the same module in the same pass replaces the stored value instead of adding to it; for
     * example, two 15 ms onForeground calls leave 15.
     */
    public final void recordCost(InitModule module, String method, long cost) {
        if (!costReported && cost >= 10) {
            Map<String, Long> map = methodCosts.get(method);
            if (map == null) {
                map = new HashMap<>();
                methodCosts.put(method, map);
            }
            String moduleName = module.getClass().getSimpleName();
            map.put(moduleName, cost);
        }
    }
}
