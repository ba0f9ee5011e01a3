package com.velbeno.gifshow.log;

import com.velbeno.gifshow.log.model.LogLocationInfo;

import java.util.Map;

/**
 * The app state that LogManager stamps on every client log report, handed in by whoever creates
 * the LogManager. Each getter is read again for every event, so it may change at any time. The
 * comments say where LogManager and DeviceStatCollector put each value.
 */
public interface LogParams {
    /**
     * The logged-in user's id, sent as IdentityPackage.userId; null when no one is logged in.
     */
    Long getUserId();

    /**
     * The device id, sent as IdentityPackage.deviceId.
     */
    String getDeviceId();

    /**
     * The app's version name, sent as AppPackage.versionName.
     */
    String getAppVersion();

    /**
     * The app's version code, sent as AppPackage.versionCode.
     */
    int getVersionCode();

    /**
     * The release channel, sent as AppPackage.channel.
     */
    String getChannel();

    /**
     * The app's package name, sent as AppPackage.packageName.
     */
    String getPackageName();

    /**
     * The last known location, sent as the LocationPackage; never null.
     */
    LogLocationInfo getLocationInfo();

    /**
     * The experiments the app runs, by name, each sent as an Experiment.
     */
    Map<String, String> getExperiments();

    /**
     * The difference of the client clock to the server's in ms, or null while it is not known.
     */
    Long getClientTimeDifference();

    /**
     * The disk space the app uses, in MB, for DeviceStatEvent.appDiskUsed.
     */
    long getAppDiskUsed();

    /**
     * Whether client log events are sent at all; LogManager drops every event while this is false
     * and the app is not in debug mode.
     */
    boolean isLoggingEnabled();
}
