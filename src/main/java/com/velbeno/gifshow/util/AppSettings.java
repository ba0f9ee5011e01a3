/*
 * Gives static, typed access to stored app settings, mostly through PreferenceStore and its shared
 * SharedPreferences, with some keys read and written directly. Several settings belong to the
 * signed-in user: their getters return empty or false, and their setters do nothing, unless the
 * user is logged in with a non-empty id; other keys embed the user id. Two volatile caches hold
 * video-encoding state across calls. One is the encode config, loaded lazily from JSON and
 * adjusted for hardware encoding and preview reduction; the other is the count of confirmed
 * preview-size reductions, which becomes final at three. reducePreviewSize and
 * shouldReducePreviewSize first load the config through getEncodeConfig when it is not cached yet.
 */
package com.velbeno.gifshow.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.compatibility.EncodeSchemeHelper;
import com.velbeno.gifshow.camera.compatibility.HardwareEncodeCompatibilityTool;
import com.velbeno.gifshow.events.LiveStreamStatusEvent;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.model.PhotoMovieEncodeConfig;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LiveStreamStatus;
import com.velbeno.gifshow.plugin.impl.map.MapLocation;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.util.gson.TypeTokens;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.List;

public final class AppSettings {
    /**
     * Loaded lazily by getEncodeConfig; setEncodeConfig replaces it with the caller's own object.
     */
    private static volatile EncodeConfig cachedEncodeConfig = null;
    /**
     * -1 means the count has not been read from preferences yet; isPreviewSizeReduced loads it on
     * first use.
     */
    private static volatile int reduceConfirmCount = -1;
    private static SharedPreferences prefs = PreferenceStore.prefs;

    static {
        // Runs once, when the class loads, and records the channel only if none is stored, so
        // later launches keep the channel stored first.
        if (!prefs.contains("origin_channel")) {
            PreferenceStore.setOriginChannel(MainApplication.channel);
        }
    }

    /**
     * Returns the stored value, but never less than MainApplication.versionCode; the two
     * getters below follow the same rule.
     */
    public static int getLatestVersionCode() {
        return Math.max(PreferenceStore.getLatestVersionCode(), MainApplication.versionCode);
    }

    public static int getLatestVersionPromptedInSideMenu() {
        return Math.max(PreferenceStore.getLatestVersionPromptedInSideMenu(), MainApplication.versionCode);
    }

    public static int getLatestVersionPromptedInDrawer() {
        return Math.max(PreferenceStore.getLatestVersionPromptedInDrawer(), MainApplication.versionCode);
    }

    public static int getHomeType() {
        int result = PreferenceStore.getDefaultHomeType();
        // Stored default types 6, 7 and 10 take priority; any other value falls back to the
        // home_type key, which itself defaults to 7.
        if (result == 6 || result == 7 || result == 10) {
            return result;
        }
        return prefs.getInt("home_type", 7);
    }

    /**
     * Returns an empty string for a logged-out user or one without an id;
     * isBindPhoneTipsDrawerIconShown relies on this.
     */
    public static String getCurrentUserToken() {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            return PreferenceStore.getUserToken();
        }
        return "";
    }

    public static void setSelectedTag(String selectTag) {
        String userId = MainApplication.currentUser.getId();
        // Like the other user-scoped setters here, this writes only for a logged-in user with a
        // non-empty id.
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            PreferenceStore.setBindPhone(selectTag);
        }
    }

    public static boolean isBindPhoneTipsEnabled() {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            return PreferenceStore.isReadContactAllowed();
        }
        return false;
    }

    public static void setBindPhoneTipsFlag(boolean hasCallback) {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            PreferenceStore.setReadContactAllowed(hasCallback);
        }
    }

    public static void markBindPhoneTipsShown() {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            PreferenceStore.setPromptedBindPhone(true);
        }
    }

    public static boolean isOwnerFlagEnabled() {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            return PreferenceStore.hasPromptedBindPhone();
        }
        return false;
    }

    public static boolean isBindPhoneTipsDrawerIconShown(int index) {
        // The key is per index and per user. When unset, it defaults to whether bind-phone tips
        // text exists, and the icon shows only while getCurrentUserToken is empty.
        return prefs.getBoolean("bind_phone_tips_drawer_icon_" + index + "_" + MainApplication.currentUser.getId(), !TextUtils.isEmpty(PreferenceStore.getBindPhoneTips())) && TextUtils.isEmpty(getCurrentUserToken());
    }

    public static void setBindPhoneTipsDrawerIconShown(int index, boolean condition) {
        prefs.edit().putBoolean("bind_phone_tips_drawer_icon_" + index + "_" + MainApplication.currentUser.getId(), condition).apply();
    }

    /**
     * Moves an existing tag to the end instead of adding a duplicate; for example, [a, b, c] plus
     * a gives [b, c, a]. A null tag is ignored.
     */
    public static void addRecentTag(String tag) {
        if (tag != null) {
            List<String> tags = PreferenceStore.getPlatformTrack(TypeTokens.stringListType);
            int i = 0;
            while (i < tags.size()) {
                if (tag.equals(tags.get(i))) {
                    // Only the first match is removed, and the loop stops there.
                    tags.remove(i);
                    break;
                }
                i++;
            }
            tags.add(tag);
            PreferenceStore.setPlatformTrack(tags);
        }
    }

    public static StartupResponse.DiagnosisClientLogLevel getDiagnosisClientLogLevel() {
        return StartupResponse.DiagnosisClientLogLevel.valueOfInt(PreferenceStore.getDiagnosisLogLevel());
    }

    public static void setDiagnosisClientLogLevel(StartupResponse.DiagnosisClientLogLevel diagnosisClientLogLevel) {
        // A null level clears the stored value instead of writing one.
        if (diagnosisClientLogLevel == null) {
            PreferenceStore.clearDiagnosisLogLevel();
        } else {
            PreferenceStore.setDiagnosisLogLevel(diagnosisClientLogLevel.getValue());
        }
    }

    public static long getFirstLaunchTime() {
        long currentTime = System.currentTimeMillis();
        long lastLaunchTime = PreferenceStore.getInstalledTime();
        // A missing (zero or negative) or future timestamp is replaced by the current time and
        // saved, so the value returned is never later than now.
        if (lastLaunchTime <= 0 || lastLaunchTime > currentTime) {
            lastLaunchTime = currentTime;
            PreferenceStore.setInstalledTime(currentTime);
        }
        return lastLaunchTime;
    }

    public static LiveStreamStatus getLiveStreamStatus() {
        // The key is the user id followed directly by live_stream_status; parseFrom receives null
        // when nothing is stored.
        return LiveStreamStatus.parseFrom(AppSettings.prefs.getString(MainApplication.currentUser.getId() + "live_stream_status", null));
    }

    public static void setLiveStreamStatus(LiveStreamStatus liveStreamStatus) {
        // Stores the enum name, then posts a LiveStreamStatusEvent so subscribers see the new
        // status; the argument must be non-null.
        AppSettings.prefs.edit().putString(MainApplication.currentUser.getId() + "live_stream_status", liveStreamStatus.name()).apply();
        EventBus.getDefault().post(new LiveStreamStatusEvent(liveStreamStatus));
    }

    public static MapLocation getLastLocation() {
        try {
            String locationJson = AppSettings.prefs.getString("last_location", "");
            if (!StringUtils.isEmpty((CharSequence) locationJson)) {
                MapLocation mapLocation = new Gson().fromJson(locationJson, MapLocation.class);
                // The parsed object only supplies latitude, longitude and address, and the
                // returned instance comes from the map plugin. Any Throwable is printed and
                // results in null.
                return PluginFactory.getPlugin(MapPlugin.class).newMapLocation(mapLocation.getLatitude(), mapLocation.getLongitude(), mapLocation.getAddress());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static void setLastLocation(MapLocation mapLocation) {
        AppSettings.prefs.edit().putString("last_location", new Gson().toJson(mapLocation)).apply();
    }

    public static void setLyricsButtonVisible(boolean visible, MusicType musicSource) {
        AppSettings.prefs.edit().putBoolean("display_lyrics_button_" + musicSource.mValue, visible).apply();
    }

    public static boolean isLyricsButtonVisible(MusicType musicSource) {
        // When the key is unset, the button is visible for every music type except BGM.
        return AppSettings.prefs.getBoolean("display_lyrics_button_" + musicSource.mValue, musicSource != MusicType.BGM);
    }

    /**
     * Caches the caller's object itself, so later changes to it show up in getEncodeConfig. With a
     * cache present, the JSON is saved as passed, then the object takes the cached width and
     * height. Without a cache, it is saved only if the preview size is reduced, after it takes the
     * stored reduced size; otherwise nothing is persisted.
     */
    public static void setEncodeConfig(EncodeConfig encodeConfig) {
        if (cachedEncodeConfig != null) {
            AppSettings.prefs.edit().putString("encode_config", new Gson().toJson(encodeConfig)).apply();
            encodeConfig.setWidth(cachedEncodeConfig.getWidth());
            encodeConfig.setHeight(cachedEncodeConfig.getHeight());
        } else if (isPreviewSizeReduced()) {
            encodeConfig.setWidth(prefs.getInt("reduced_preview_size_width", encodeConfig.getWidth()));
            encodeConfig.setHeight(prefs.getInt("reduced_preview_size_height", encodeConfig.getHeight()));
            AppSettings.prefs.edit().putString("encode_config", new Gson().toJson(encodeConfig)).apply();
        }
        cachedEncodeConfig = encodeConfig;
    }

    public static EncodeConfig getEncodeConfig() {
        // On the first call only: parse the JSON from preferences, fall back to a new EncodeConfig
        // when it is absent or malformed, then apply the stored reduced size if the reduction is
        // confirmed.
        if (cachedEncodeConfig == null) {
            String configString = AppSettings.prefs.getString("encode_config", null);
            if (!StringUtils.isEmpty((CharSequence) configString)) {
                try {
                    cachedEncodeConfig = new Gson().fromJson(configString, EncodeConfig.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (cachedEncodeConfig == null) {
                cachedEncodeConfig = new EncodeConfig();
            }
            if (isPreviewSizeReduced()) {
                cachedEncodeConfig.setWidth(prefs.getInt("reduced_preview_size_width", cachedEncodeConfig.getWidth()));
                cachedEncodeConfig.setHeight(prefs.getInt("reduced_preview_size_height", cachedEncodeConfig.getHeight()));
            }
        }
        EncodeConfig config = cachedEncodeConfig;
        // Runs on every call and changes the cached object. A config allowed to test hardware
        // encoding switches to it when the device supports it, taking 720x960 or 480x640 from the
        // record resolution, unless a reduced size already applies.
        if (!config.isUseHardwareEncode() && config.isAllowHardwareEncodeTest() && HardwareEncodeCompatibilityTool.isHardwareEncodeSupported()) {
            config.setUseHardwareEncode(true);
            if (!isPreviewSizeReduced()) {
                if (HardwareEncodeCompatibilityTool.getRecordResolution() == 720) {
                    config.setWidth(720);
                    config.setHeight(960);
                } else {
                    config.setWidth(480);
                    config.setHeight(640);
                }
            }
        }
        // Caps any width above 480 when the encode level is below 14; for example, a software
        // config at 720x960 with a lower level drops to 480x640.
        if (config.getWidth() > 480 && EncodeSchemeHelper.getEncodeLevel(config.isUseHardwareEncode(), config.getWidth()) < 14L) {
            config.setWidth(480);
            config.setHeight(640);
        }
        // Returns clone() rather than the cached instance itself.
        return config.clone();
    }

    public static void reducePreviewSize(int solvedWidth, int solvedHeight) {
        // Makes sure the cache exists before it is adjusted.
        if (cachedEncodeConfig == null) {
            getEncodeConfig();
        }
        // Steps the size down. Above 480x640, it goes to 480x640 when the solved width exceeds 480
        // and the solved height exceeds 640, otherwise straight to 360x480; for example, solved
        // 720x1280 gives 480x640, while 480x800 gives 360x480. Between 360x480 and 480x640, it
        // goes to 360x480.
        if (cachedEncodeConfig.getWidth() > 480 || cachedEncodeConfig.getHeight() > 640) {
            if (solvedWidth <= 480 || solvedHeight <= 640) {
                cachedEncodeConfig.setHeight(480);
                cachedEncodeConfig.setWidth(360);
            } else {
                cachedEncodeConfig.setHeight(640);
                cachedEncodeConfig.setWidth(480);
            }
        } else if (cachedEncodeConfig.getWidth() > 360 || cachedEncodeConfig.getHeight() > 480) {
            cachedEncodeConfig.setHeight(480);
            cachedEncodeConfig.setWidth(360);
        }
        // Each call made before confirmation adds one to the count. The call that reaches 3 also
        // saves the current size as the reduced size, and later calls stop counting.
        if (!isPreviewSizeReduced()) {
            reduceConfirmCount++;
            prefs.edit().putInt("comfirm_reduce_preview_size_time", reduceConfirmCount).apply();
            if (isPreviewSizeReduced()) {
                prefs.edit().putInt("reduced_preview_size_width", cachedEncodeConfig.getWidth()).putInt("reduced_preview_size_height", cachedEncodeConfig.getHeight()).apply();
            }
        }
    }

    // The preview size counts as reduced once the reduction has been confirmed three times.
    private static boolean isPreviewSizeReduced() {
        // The -1 sentinel causes a single read from preferences; after that, the in-memory count
        // is used.
        if (reduceConfirmCount < 0) {
            reduceConfirmCount = prefs.getInt("comfirm_reduce_preview_size_time", 0);
        }
        return reduceConfirmCount >= 3;
    }

    public static void resetReduceConfirmCount() {
        // Resets the count both in memory and in storage. The saved reduced width and height
        // remain, but they are ignored until the count reaches 3 again.
        reduceConfirmCount = 0;
        prefs.edit().putInt("comfirm_reduce_preview_size_time", 0).apply();
    }

    public static boolean shouldReducePreviewSize() {
        if (cachedEncodeConfig == null) {
            getEncodeConfig();
        }
        // True only while the reduction is unconfirmed and the cached size is above 360x480, the
        // smallest size reducePreviewSize sets.
        return !isPreviewSizeReduced() && (cachedEncodeConfig.getWidth() > 360 || cachedEncodeConfig.getHeight() > 480);
    }

    public static PhotoMovieEncodeConfig getPhotoMovieEncodeConfig() {
        PhotoMovieEncodeConfig entity = PreferenceStore.getPhotoMovieEncodeConfig(PhotoMovieEncodeConfig.class);
        // Falls back to a default config when nothing is stored.
        if (entity == null) {
            return new PhotoMovieEncodeConfig();
        }
        return entity;
    }

    public static void setFlagTrue(String preferenceName) {
        prefs.edit().putBoolean(preferenceName, true).apply();
    }

    public static void putIntPref(String preferenceName, int value) {
        prefs.edit().putInt(preferenceName, value).apply();
    }

    public static int getIntPref(String preferenceName) {
        // Missing keys read as 0.
        return prefs.getInt(preferenceName, 0);
    }

    public static String getStringPref(String preferenceName, String defaultValue) {
        return prefs.getString(preferenceName, defaultValue);
    }

    public static void putStringPref(String preferenceName, String value) {
        prefs.edit().putString(preferenceName, value).apply();
    }

    public static boolean getBooleanPref(String preferenceName, boolean defaultValue) {
        return prefs.getBoolean(preferenceName, defaultValue);
    }

    public static void setAverageFrameWriteTime(String video, long averageTime) {
        prefs.edit().putLong("average_time_of_write_one_frame_" + video, averageTime).apply();
    }

    public static long getAverageFrameWriteTime(String video) {
        // -1 marks a video with no recorded frame write time.
        return prefs.getLong("average_time_of_write_one_frame_" + video, -1L);
    }

    public static void setMusicLastTabPosition(int worksPlatform, int lastTabPosition) {
        prefs.edit().putInt("music_last_tab_position_" + worksPlatform, lastTabPosition).apply();
    }

    public static int getMusicLastTabPosition(int worksPlatform) {
        // -1 means no tab has been stored for this platform.
        return prefs.getInt("music_last_tab_position_" + worksPlatform, -1);
    }

    public static boolean isAdvStrategyUnset() {
        return PreferenceStore.getShowMapViewTipCounts() != -1;
    }

    public static void setAdvStrategy(StartupResponse.AdvStrategy strategy) {
        if (strategy != null) {
            PreferenceStore.setAdvEditStrategy(strategy.getValue());
        } else {
            // A null strategy stores MARK's value.
            PreferenceStore.setAdvEditStrategy(StartupResponse.AdvStrategy.MARK.getValue());
        }
    }

    public static String getProfileShareUrl(String userId) {
        // The key is per user; when none is stored, it falls back to a base profile URL.
        return prefs.getString("profileShareUrl" + userId, "http://m.shortvideo.example/user/");
    }

    public static boolean isSomeSwitchEnabled() {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            return PreferenceStore.isUploadMusicCopyrightAgreed();
        }
        return false;
    }

    public static void enableSomeSwitch() {
        String userId = MainApplication.currentUser.getId();
        if (MainApplication.currentUser.isLogined() && !TextUtils.isEmpty(userId)) {
            PreferenceStore.setUploadMusicCopyrightAgreed(true);
        }
    }

    public static void clearLastIntoPreviewIntent() {
        // Clearing writes an empty string, which getLastIntoPreviewIntent treats as no intent.
        prefs.edit().putString("last_into_preview_intent", "").apply();
    }

    public static Intent getLastIntoPreviewIntent() {
        String intentString = prefs.getString("last_into_preview_intent", "");
        // An empty or unparsable string gives null; parse errors are reported through
        // LogDispatcher.
        if (!StringUtils.isEmpty((CharSequence) intentString)) {
            try {
                return Intent.parseUri(intentString, 0);
            } catch (URISyntaxException e) {
                LogDispatcher.reportError("gettLastIntoPreviewIntent", e);
            }
        }
        return null;
    }

    public static boolean isCameraBeautifyEnabled() {
        SharedPreferences sharedPreferences = prefs;
        Integer valueOfToggle = (Integer) ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.FACE_BEAUTY_SWITCH, Integer.class);
        // A stored choice takes priority; otherwise beautify defaults to on unless the experiment
        // value is exactly 1.
        return sharedPreferences.getBoolean("camera_beautify_enabled", valueOfToggle == null || valueOfToggle.intValue() != 1);
    }

    public static void setCameraBeautifyEnabled(boolean enabled) {
        prefs.edit().putBoolean("camera_beautify_enabled", enabled).apply();
    }
}
