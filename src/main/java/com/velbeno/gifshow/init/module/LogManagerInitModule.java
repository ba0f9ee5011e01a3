package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.EventLogger;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.LogParams;
import com.velbeno.gifshow.log.model.LogLocationInfo;
import com.velbeno.gifshow.plugin.impl.map.MapLocation;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.utility.utils.DeviceInfo;

import java.io.File;
import java.util.Map;

/**
 * Creates the process's LogManager, which stamps every client log with the app state below.
 */
public class LogManagerInitModule extends InitModule {
    private static LogManager logManager;

    @Override
    public final void onApplicationCreate(MainApplication application) {
        super.onApplicationCreate(application);
        MainApplication.logger = new EventLogger();
        getLogManager();
    }

    public static synchronized LogManager getLogManager() {
        if (logManager == null) {
            logManager = new LogManager(MainApplication.getInstance(), new AppLogParams());
        }
        return logManager;
    }

    /**
     * Each getter gives what LogParams says it is sent as.
     */
    static final class AppLogParams implements LogParams {
        @Override
        public Long getUserId() {
            if (MainApplication.currentUser == null || !MainApplication.currentUser.isLoggedIn()) {
                return null;
            }
            try {
                return Long.valueOf(MainApplication.currentUser.getId());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public String getDeviceId() {
            return MainApplication.DEVICE_ID;
        }

        @Override
        public String getAppVersion() {
            return MainApplication.versionName;
        }

        @Override
        public int getVersionCode() {
            return MainApplication.versionCode;
        }

        @Override
        public String getChannel() {
            return MainApplication.channel;
        }

        @Override
        public String getPackageName() {
            return MainApplication.packageName;
        }

        @Override
        public LogLocationInfo getLocationInfo() {
            LogLocationInfo info = new LogLocationInfo();
            MapLocation location = AppSettings.getLastLocation();
            if (location != null) {
                info.country = location.mCountry;
                info.province = location.mProvince;
                info.city = location.mCity;
                info.street = location.mStreet;
                info.latitude = location.getLatitude();
                info.longitude = location.getLongitude();
            }
            return info;
        }

        @Override
        public Map<String, String> getExperiments() {
            return ExperimentManager.getInstance().getExperiments();
        }

        @Override
        public Long getClientTimeDifference() {
            return MainApplication.startTimeMillis;
        }

        @Override
        public long getAppDiskUsed() {
            return sizeOf(MainApplication.kwaiRootDir) / (1024 * 1024);
        }

        private static long sizeOf(File file) {
            File[] children = file == null ? null : file.listFiles();
            if (children == null) {
                return file == null ? 0 : file.length();
            }
            long size = 0;
            for (File child : children) {
                size += sizeOf(child);
            }
            return size;
        }

        @Override
        public boolean isLoggingEnabled() {
            return true;
        }
    }
}
