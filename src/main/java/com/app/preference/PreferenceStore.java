/*
 * Reads and writes the app's persistent settings through one SharedPreferences instance that is
 * fetched from PreferenceHelper's provider when the class loads. Each getter returns a stored
 * value or its fixed default, and each single-key setter or mark method writes through edit() and
 * apply(). The save methods copy many fields of a server response object into one editor and apply
 * them together. List, map and object values are stored as strings: writers pass them through
 * PreferenceHelper.serialize, and readers pass the string and a caller-supplied Type to
 * PreferenceHelper.deserialize. Many getters read keys that, within this class, only a save method
 * writes, so they return their defaults until that response has been saved.
 */
package com.app.preference;

import android.content.SharedPreferences;

import com.app.preference.helper.PreferenceHelper;
import com.velbeno.gifshow.media.model.PhotoMovieEncodeConfig;
import com.velbeno.gifshow.model.response.ConfigResponse;
import com.velbeno.gifshow.model.response.EncodeConfigResponse;
import com.velbeno.gifshow.model.response.PushRegisterResponse;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.model.response.SystemStatResponse;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers use the class directly. Getter, setter and save method must
 * spell a key identically, because the key string is the only link between them.
 */
public final class PreferenceStore {
	/**
	 * Every method in the class shares this instance. It is public and not final, so code outside
	 * the class can replace it, and later calls then use the replacement.
	 */
	public static SharedPreferences prefs;
	
	static  {
		// Runs once, when the class is loaded. Every method dereferences prefs, so a null from the
		// provider makes the first call throw NullPointerException.
		prefs = PreferenceHelper.provider.get("DefaultPreferenceHelper");
	}

	public static List getSecurityAppPackageNames(Type type) {
		// When nothing is stored, the "[]" default is deserialized, so the caller gets whatever
		// PreferenceHelper.deserialize builds from an empty JSON array for the given Type.
		// saveConfigResponse writes this key.
		String securityAppPackageNames = prefs.getString("security_app_package_names", "[]");
		// The cast is to a raw List, so the Type passed in must make deserialize produce a List.
		// Any other result throws ClassCastException at this line.
		return securityAppPackageNames == null ? null : (List)PreferenceHelper.deserialize(securityAppPackageNames, type);
	}
	
	public static boolean isOriginNameOn() {
		// Stays false until saveConfigResponse stores mOriginNameOn; isAutoOriginNameOn below
		// works the same way with its own key.
		return prefs.getBoolean("origin_name_on", false);
	}
	
	public static boolean isAutoOriginNameOn() {
		return prefs.getBoolean("auto_origin_name_on", false);
	}
	
	public static long getUploadContactsInterval() {
		// -1 is returned until saveConfigResponse has stored an interval, so callers can tell
		// "never configured" apart from a stored zero.
		return prefs.getLong("upload_contacts_interval", -1L);
	}

	public static float getUploadContactsPercentage() {
		return prefs.getFloat("upload_contacts_percentage", 0.0F);
	}

	public static List getDisableFacebookDevices(Type type) {
		String disableFacebookDevices = prefs.getString("disable_facebook_devices", "[]");
		return disableFacebookDevices == null ? null : (List)PreferenceHelper.deserialize(disableFacebookDevices, type);
	}

	public static PhotoMovieEncodeConfig getPhotoMovieEncodeConfig(Type type) {
		// The "{}" default is deserialized with the caller's Type when saveEncodeConfig has never
		// run, and the result is cast to PhotoMovieEncodeConfig.
		String photoMovieEncodeConfig = prefs.getString("photo_movie_encode_config", "{}");
		return photoMovieEncodeConfig == null ? null : (PhotoMovieEncodeConfig)PreferenceHelper.deserialize(photoMovieEncodeConfig, type);
	}
	
	// Keys built with the "user" prefix are stored per user.
	public static long getLatestNoticeInsertTime() {
		// The prefix is recomputed on every call, so this reads the entry for whichever user the
		// prefix names at call time. setLatestNoticeInsertTime below must build the key the same
		// way, or the two address different entries.
		return prefs.getLong(PreferenceHelper.getKeyPrefix("user") + "latest_notice_insert_time", 0L);
	}
	
	public static void setLatestNoticeInsertTime(long latestNoticeInsertTime) {
		// apply() updates the in-memory map at once, so a following getter on the same
		// SharedPreferences sees the new value. The disk write happens later and reports no
		// failure to the caller.
		prefs.edit().putLong(PreferenceHelper.getKeyPrefix("user") + "latest_notice_insert_time", latestNoticeInsertTime).apply();
	}

    public static long getPushRegisterInterval() {
        // Returns 1800000 until savePushRegisterResponse has stored the server's interval.
        return prefs.getLong("push_register_interval", 1800000L);
    }

	public static float getApiSuccessLogRatio() {
		// 0.01 is the fallback until saveStartupResponse writes mApiSuccessLogRatio. The getters
		// from here through isFirstTimeForceLogin read keys that saveStartupResponse fills in the
		// same way.
		return prefs.getFloat("api_success_log_ratio", 0.01F);
	}

	public static boolean isVideoRecordMusicOn() {
		return prefs.getBoolean("video_record_music_on", false);
	}

	public static int getImageQuality() {
		return prefs.getInt("image_quality", 70);
	}

	public static float getEditorSdkStatisticRatio() {
		return prefs.getFloat("editor_sdk_statistic_ratio", 0.005F);
	}

	public static int getImageMaxSize() {
		return prefs.getInt("image_max_size", 1920);
	}

	public static int getImageFileMaxSize() {
		return prefs.getInt("image_file_max_size", 409600);
	}

	public static boolean shouldShowProRatingDialog() {
		return prefs.getBoolean("pro_show_rating_dialog", false);
	}

	public static boolean isMagicEmoji3dEnabled() {
		// The default is true, so this reads as enabled on a fresh install. After
		// saveStartupResponse runs, mMagicEmoji3DEnable decides.
		return prefs.getBoolean("magic_emoji_3d_enable", true);
	}

	public static boolean isInHouseBeautifyEnabled() {
		// The key "enableKsBeautify" does not follow the method name; saveStartupResponse writes
		// the same string.
		return prefs.getBoolean("enableKsBeautify", false);
	}

	public static boolean isRebindAppealOn() {
		return prefs.getBoolean("rebind_appeal_on", false);
	}

	public static long getLogReportInterval() {
		return prefs.getLong("log_report_interval", 120000L);
	}

	public static boolean isUploadAtlasEnabled() {
		return prefs.getBoolean("enableUploadAtlas", false);
	}

	public static String getMagicFaceReminderText() {
		return prefs.getString("magicFaceReminderText", "");
	}

	public static boolean isDebugLogDisabled() {
		// The key is spelled "diable_log". saveStartupResponse writes that exact string from
		// mClientProtoLogOff, and already stored values sit under it, so changing it here alone
		// would return the false default.
		return prefs.getBoolean("diable_log", false);
	}

	public static boolean isDebugLogOfEventEnabled() {
		return prefs.getBoolean("enable_debug_log_of_event", false);
	}

	public static int getVideoMillisShortStartup() {
		// -1 is the unset marker until saveStartupResponse stores mVideoMillisShort.
		// getMusicUploadBytesLimit and getFoldupCommentThreshold use the same marker.
		return prefs.getInt("video_millis_short_startup", -1);
	}

	public static int getSnapShowHour() {
		return prefs.getInt("snap_show_hour", 48);
	}

	public static boolean isCommentShowUploadEnabled() {
		// This per-user flag comes from saveStartupResponse. That method builds the key with the
		// prefix current at save time, so a user switch before the next startup response leaves
		// this returning false.
		return prefs.getBoolean(PreferenceHelper.getKeyPrefix("user") + "enable_comment_show_upload", false);
	}

	public static boolean isWebHttpsDisabled() {
		return prefs.getBoolean("disable_web_https", false);
	}

	public static boolean isUploadMusicEnabled() {
		return prefs.getBoolean("enable_upload_music", false);
	}

	public static int getMusicUploadBytesLimit() {
		return prefs.getInt("music_upload_bytes_limit", -1);
	}

	public static boolean isCustomIdEnabled() {
		// enableCustomId writes true under this key, but the next saveStartupResponse overwrites
		// it with mEnableKwaiId, which can turn it back off.
		return prefs.getBoolean("enable_kwai_id", false);
	}
	
	public static void enableCustomId() {
		prefs.edit().putBoolean("enable_kwai_id", true).apply();
	}
	
	public static float getImageStatisticRatio() {
		return prefs.getFloat("image_statistic_ratio", 0.01F);
	}

	public static boolean isPushSdkInvokeAppBlocked() {
		// This defaults to true, and so do isPromoteCameraPreviewFps and the three push-enabled
		// getters below, until a startup response stores other values.
		return prefs.getBoolean("block_push_sdk_invoke_app", true);
	}

	public static String getDisclaimerToast() {
		return prefs.getString("disclaimer_toast", "");
	}

	public static boolean isPromoteCameraPreviewFps() {
		return prefs.getBoolean("promote_camera_preview_fps", true);
	}

	public static boolean isNearbyGuestEnabled() {
		return prefs.getBoolean("enableNearbyGuest", false);
	}

	public static boolean isOpenedAppStatEnabled() {
		return prefs.getBoolean("enableOpenedAppStat", false);
	}

	public static int getImageConnectionPoolSize() {
		return prefs.getInt("image_connection_pool_size", 5);
	}

	public static int getFoldupCommentThreshold() {
		return prefs.getInt("foldupCommentThreshold", -1);
	}

	public static long getAccountAsyncPeriodic() {
		return prefs.getLong("account_async_periodic", 0L);
	}

	public static boolean isMeizuPushEnabled() {
		return prefs.getBoolean("enableMeizuPush", true);
	}

	public static boolean isXiaomiPushEnabled() {
		return prefs.getBoolean("enableXiaomiPush", true);
	}

	public static boolean isHuaweiPushEnabled() {
		return prefs.getBoolean("enableHuaweiPush", true);
	}

	public static boolean isFirstTimeForceLogin() {
		return prefs.getBoolean("kwai_first_time_force_login", false);
	}

	public static int getSegmentMaxThread() {
		// 0 until savePartUploadConfig stores mMaxThread from the part upload config.
		return prefs.getInt("segment_max_thread", 0);
	}

	/**
	 * The part upload switches that savePartUploadConfig writes: segments on, from which file
	 * size on, and whether on a mobile network too.
	 */
	public static boolean isSegmentUploadOn() {
		return prefs.getBoolean("segment_on", false);
	}

	public static long getPartFileUploadThreshold() {
		// The int literal 0 widens to the long default; savePartUploadConfig writes mThreshold
		// here.
		return prefs.getLong("part_file_upload_threshold", 0);
	}

	public static boolean isDataNetworkSegmentUploadOn() {
		return prefs.getBoolean("data_network_segment_on", false);
	}

	public static void setBindEmail(String bindEmail) {
		// A per-user entry, keyed the same way as bind_phone below.
		prefs.edit().putString(PreferenceHelper.getKeyPrefix("user") + "bind_email", bindEmail).apply();
	}

	public static String getBindPhone() {
		// Returns "" when no phone is stored for the user the prefix currently names. getUserToken
		// returns exactly this value.
		return prefs.getString(PreferenceHelper.getKeyPrefix("user") + "bind_phone", "");
	}

	/**
	 * The phone number bound to the signed-in account, "" when none is.
	 */
	public static String getUserToken() {
		return getBindPhone();
	}

	public static void setBindPhone(String bindPhone) {
		prefs.edit().putString(PreferenceHelper.getKeyPrefix("user") + "bind_phone", bindPhone).apply();
	}

	public static boolean isGuestShotEnabled() {
		// saveSystemStat stores mAnonymShotEnabled == 1, so a server value of 0, 2 or any number
		// other than 1 reads back as false.
		return prefs.getBoolean("GuestShotEnabled", false);
	}

	public static String getUserNameModifyTip() {
		return prefs.getString("user_name_modify_tip", "");
	}

	public static String getShareUrlCopy() {
		// saveSystemStat writes mShareUrlCopy here even when it is null. Android treats putString
		// with null as removing the key, so this getter then returns its default string again.
		// getLiveShareUrl and getProfileShareUrl behave the same way.
		return prefs.getString("ShareUrlCopy", "http://www.clips.example/i/photo/lwx");
	}

	public static String getLiveShareUrl() {
		return prefs.getString("LiveShareUrl", "http://www.shortvideo.example/wap/live/user?");
	}

	public static int getPhonecodeInterval() {
		// 30 until saveSystemStat stores mPhonecodeInterval.
		return prefs.getInt("phonecode_interval", 30);
	}

	public static boolean isCmCpDisabled() {
		return prefs.getBoolean("cm_cp_disabled", false);
	}

	public static boolean isAllowAdvPrivateOption() {
		return prefs.getBoolean("allow_adv_private_option", false);
	}

	public static int getDefaultHomeType() {
		return prefs.getInt("default_home_type", 0);
	}

	public static int getTagHashType() {
		return prefs.getInt("tag_hash_type", 0);
	}

	public static boolean isHiddenNearbyTab() {
		return prefs.getBoolean("hidden_nearby_tab", false);
	}

	public static long getPassiveRatingTime() {
		// This and the three rating getters below keep their defaults until saveSystemStat stores
		// the server's rating times and counts.
		return prefs.getLong("_passive_rating_time", 900000L);
	}

	public static long getActiveRatingTime() {
		return prefs.getLong("_active_rating_time", 600000L);
	}

	public static int getRatingNeedStartupCount() {
		return prefs.getInt("_rating_need_startup_count", 7);
	}

	public static long getRatingNeedStartupTime() {
		return prefs.getLong("_rating_need_startup_time", 604800000L);
	}

	public static int getFeedCoverPrefetchCount() {
		return prefs.getInt("feed_cover_prefetch_count", 4);
	}

	public static long getVideoSeekMinDuration() {
		return prefs.getLong("videoSeekMinDuration", 0L);
	}

	public static String getProfileShareUrl() {
		return prefs.getString("profileShareUrl", "http://m.shortvideo.example/user/");
	}

	public static long getLatestFansInsertTime() {
		return prefs.getLong(PreferenceHelper.getKeyPrefix("user") + "latest_fans_insert_time", 0L);
	}

	public static void setLatestFansInsertTime(long time) {
		prefs.edit().putLong(PreferenceHelper.getKeyPrefix("user") + "latest_fans_insert_time", time).apply();
	}

	public static String getSecureId() {
		// "" is returned until setSecureId has stored a value.
		return prefs.getString("SecureID", "");
	}

	public static void setSecureId(String secureId) {
		prefs.edit().putString("SecureID", secureId).apply();
	}

	public static int getLatestVersionCode() {
		// 0 is returned when no version code is stored. The two "prompted" getters below also
		// start at 0, so any real version code compares greater.
		return prefs.getInt("LatestVersionCode", 0);
	}

	public static void setLatestVersionCode(int versionCode) {
		prefs.edit().putInt("LatestVersionCode", versionCode).apply();
	}

	public static long getLastShowUpdateTime() {
		return prefs.getLong("LastShowUpdateTime", 0L);
	}

	public static void setLastShowUpdateTime(long time) {
		prefs.edit().putLong("LastShowUpdateTime", time).apply();
	}

	public static int getLatestVersionPromptedInSideMenu() {
		return prefs.getInt("LatestVersionPromptedInSideMenu", 0);
	}

	public static void setLatestVersionPromptedInSideMenu(int versionCode) {
		prefs.edit().putInt("LatestVersionPromptedInSideMenu", versionCode).apply();
	}

	public static int getLatestVersionPromptedInDrawer() {
		return prefs.getInt("LatestVersionPromptedInDrawer", 0);
	}

	public static void setLatestVersionPromptedInDrawer(int versionCode) {
		prefs.edit().putInt("LatestVersionPromptedInDrawer", versionCode).apply();
	}

	public static String getLastUserEmail() {
		return prefs.getString("LastUserEmail", "");
	}

	public static void setLastUserEmail(String email) {
		prefs.edit().putString("LastUserEmail", email).apply();
	}

	public static String getLastUserPhone() {
		return prefs.getString("LastUserPhone", "");
	}

	public static void setLastUserPhone(String phone) {
		prefs.edit().putString("LastUserPhone", phone).apply();
	}

	public static String getLastUserCountryCode() {
		return prefs.getString("LastUserCountryCode", "");
	}

	public static void setLastUserCountryCode(String countryCode) {
		prefs.edit().putString("LastUserCountryCode", countryCode).apply();
	}

	public static String getLastUserCountryName() {
		return prefs.getString("LastUserCountryName", "");
	}

	public static void setLastUserCountryName(String countryName) {
		prefs.edit().putString("LastUserCountryName", countryName).apply();
	}

	public static long getCaculateCacheSize() {
		// The key keeps the spelling "CaculateCacheSize" in both getter and setter.
		return prefs.getLong("CaculateCacheSize", 0L);
	}

	public static void setCaculateCacheSize(long size) {
		prefs.edit().putLong("CaculateCacheSize", size).apply();
	}

	public static boolean isReadContactAllowed() {
		// A per-user permission flag. Switching users changes the prefix and so reads another
		// user's flag, false if that user never set it.
		return prefs.getBoolean(PreferenceHelper.getKeyPrefix("user") + "allow_read_contact", false);
	}

	public static void setReadContactAllowed(boolean allowed) {
		prefs.edit().putBoolean(PreferenceHelper.getKeyPrefix("user") + "allow_read_contact", allowed).apply();
	}

	public static boolean hasPromptedBindPhone() {
		return prefs.getBoolean(PreferenceHelper.getKeyPrefix("user") + "has_prompted_bind_phone", false);
	}

	// Always stores true; the argument is not used.
	public static void setPromptedBindPhone(boolean prompted) {
		prefs.edit().putBoolean(PreferenceHelper.getKeyPrefix("user") + "has_prompted_bind_phone", true).apply();
	}

	public static int getLogGid() {
		return prefs.getInt("log_gid", 0);
	}

	public static void setLogGid(int gid) {
		prefs.edit().putInt("log_gid", gid).apply();
	}

	public static String getBindPhoneTips() {
		return prefs.getString(PreferenceHelper.getKeyPrefix("user") + "bind_phone_tips", "");
	}

	public static void setBindPhoneTips(String tips) {
		prefs.edit().putString(PreferenceHelper.getKeyPrefix("user") + "bind_phone_tips", tips).apply();
	}

	public static void setHomeType(int homeType) {
		prefs.edit().putInt("home_type", homeType).apply();
	}

	public static List getPlatformTrack(Type type) {
		String json = prefs.getString("platform_track", "[]");
		// Stored as a serialized string by setPlatformTrack; with nothing stored, "[]" goes to
		// deserialize with the caller's Type.
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setPlatformTrack(List track) {
		// The whole list is serialized and replaces the stored string, so callers write the full
		// list back, not a single added entry.
		prefs.edit().putString("platform_track", PreferenceHelper.serialize(track)).apply();
	}

	public static long getLastScanMediaTime() {
		return prefs.getLong("LastScanMediaTime", 0L);
	}

	public static void setLastScanMediaTime(long time) {
		prefs.edit().putLong("LastScanMediaTime", time).apply();
	}

	public static int getDiagnosisLogLevel() {
		return prefs.getInt("diagnosis_log_level", 0);
	}

	public static void setDiagnosisLogLevel(int level) {
		prefs.edit().putInt("diagnosis_log_level", level).apply();
	}

	public static void clearDiagnosisLogLevel() {
		// Removing the key makes getDiagnosisLogLevel return 0 again, the same value as never
		// having set it.
		prefs.edit().remove("diagnosis_log_level").apply();
	}

	public static int getUnits() {
		return prefs.getInt("units", 0);
	}

	public static void setUnits(int units) {
		prefs.edit().putInt("units", units).apply();
	}

	public static String getCountryIso() {
		// Falls back to "CN" until setCountryIso stores a value.
		return prefs.getString("country_iso", "CN");
	}

	public static void setCountryIso(String countryIso) {
		prefs.edit().putString("country_iso", countryIso).apply();
	}

	public static long getFileCacheSize() {
		return prefs.getLong("FileCacheSize", 0L);
	}

	public static void setFileCacheSize(long size) {
		prefs.edit().putLong("FileCacheSize", size).apply();
	}

	public static boolean isRateMePrompt() {
		// Defaults to true, so prompting counts as allowed until setRateMePrompt stores false.
		return prefs.getBoolean("rate_me_prompt", true);
	}

	public static void setRateMePrompt(boolean prompt) {
		prefs.edit().putBoolean("rate_me_prompt", prompt).apply();
	}

	public static int getStartupCount() {
		// This class has no increment operation, so a count changes only when a caller stores a
		// new total through setStartupCount.
		return prefs.getInt("startup", 0);
	}

	public static void setStartupCount(int count) {
		prefs.edit().putInt("startup", count).apply();
	}

	public static long getInstalledTime() {
		return prefs.getLong("installed", 0L);
	}

	public static void setInstalledTime(long time) {
		prefs.edit().putLong("installed", time).apply();
	}

	public static String getOriginChannel() {
		return prefs.getString("origin_channel", "UNKNOWN");
	}

	public static void setOriginChannel(String channel) {
		prefs.edit().putString("origin_channel", channel).apply();
	}

	public static int getUpgradeAppDownloadId() {
		return prefs.getInt("upgrade_app_download_id", 0);
	}

	public static void setUpgradeAppDownloadId(int downloadId) {
		prefs.edit().putInt("upgrade_app_download_id", downloadId).apply();
	}

	public static List getTextBubbleSequence(Type type) {
		// With nothing stored, this long fixed JSON array of names is deserialized. Once
		// setTextBubbleSequence has run, the stored order replaces it entirely.
		String json = prefs.getString("text_bubble_sequence", "[\"bubble_rectangle_1\", \"bubble_rectangle_2\", \"bubble_rectangle_3\", \"bubble_rectangle_4\",\"bubble_rectangle_5\", \"bubble_rectangle_6\", \"bubble_tag_1\", \"bubble_tag_2\",\"bubble_tag_3\", \"bubble_tag_4\", \"bubble_tag_5\", \"bubble_tag_6\", \"kuang_18\", \"kuang_19\",\"bubble_normal_1\", \"bubble_normal_2\", \"bubble_normal_3\", \"bubble_normal_4\",\"bubble_normal_5\", \"bubble_normal_6\", \"bubble_normal_7\", \"bubble_normal_8\",\"bubble_normal_9\", \"bubble_normal_10\", \"bubble_normal_11\", \"bubble_normal_12\",\"bubble_title_1\", \"bubble_title_2\", \"bubble_title_3\", \"bubble_title_4\",\"bubble_title_5\", \"bubble_title_6\", \"bubble_cartoon_1\", \"bubble_cartoon_2\",\"bubble_cartoon_3\", \"bubble_cartoon_4\", \"bubble_cartoon_5\", \"bubble_cartoon_6\",\"bubble_draw_1\", \"bubble_draw_2\", \"bubble_draw_3\", \"bubble_draw_4\", \"bubble_draw_5\",\"bubble_draw_6\", \"bubble_lovely_1\", \"bubble_lovely_2\", \"bubble_lovely_3\",\"bubble_lovely_4\", \"bubble_lovely_5\", \"bubble_lovely_6\", \"bubble_special_1\",\"bubble_special_2\", \"bubble_special_3\", \"bubble_special_4\", \"bubble_special_5\",\"bubble_special_6\"]");
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setTextBubbleSequence(List sequence) {
		prefs.edit().putString("text_bubble_sequence", PreferenceHelper.serialize(sequence)).apply();
	}

	public static List getStickerSequence(Type type) {
		String json = prefs.getString("sticker_sequence", "[]");
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setStickerSequence(List sequence) {
		prefs.edit().putString("sticker_sequence", PreferenceHelper.serialize(sequence)).apply();
	}

	public static int getLastUsedTabIndexInCameraActivity() {
		// 1 is the default index, not 0, until setLastUsedTabIndexInCameraActivity stores one.
		return prefs.getInt("LastUsedTabIndexInCameraActivity", 1);
	}

	public static void setLastUsedTabIndexInCameraActivity(int index) {
		prefs.edit().putInt("LastUsedTabIndexInCameraActivity", index).apply();
	}

	public static int getPreferredPlayerType() {
		return prefs.getInt("PreferredPlayerTypeInt", 0);
	}

	public static void setPreferredPlayerType(int playerType) {
		prefs.edit().putInt("PreferredPlayerTypeInt", playerType).apply();
	}

	public static String getInstallReferrer() {
		return prefs.getString("install_referrer", "");
	}

	public static void setInstallReferrer(String referrer) {
		prefs.edit().putString("install_referrer", referrer).apply();
	}
	
	public static void clearInstallReferrer() {
		// After removal, getInstallReferrer returns "" again.
		prefs.edit().remove("install_referrer").apply();
	}

	public static String getResourceConfig() {
		return prefs.getString("resource_config", "");
	}

	public static String getOldAppToken() {
		return prefs.getString("old_app_token", "");
	}

	public static void setOldAppToken(String token) {
		prefs.edit().putString("old_app_token", token).apply();
	}
	
	public static long getLastUploadContactsTime() {
		return prefs.getLong("last_upload_contacts_time", 0L);
	}
	
	public static void setLastUploadContactsTime(long time) {
		prefs.edit().putLong("last_upload_contacts_time", time).apply();
	}
	
	public static boolean isShortcutInstalled() {
		return prefs.getBoolean("has_install_shortcut", false);
	}
	
	public static void markShortcutInstalled() {
		prefs.edit().putBoolean("has_install_shortcut",true).apply();
	}
	
	public static long getLastUploadContactsCheckTime() {
		return prefs.getLong("last_upload_contacts_check_time", 0L);
	}
	
	public static void setLastUploadContactsCheckTime(long time) {
		prefs.edit().putLong("last_upload_contacts_check_time", time).apply();
	}

	public static int getShowMapViewTipCounts() {
		return prefs.getInt("showMapViewTipCounts", 0);
	}

	public static void setShowMapViewTipCounts(int count) {
		prefs.edit().putInt("showMapViewTipCounts", count).apply();
	}

	public static String getQqScope() {
		return prefs.getString("qq_scope", "");
	}

	public static void setQqScope(String scope) {
		prefs.edit().putString("qq_scope", scope).apply();
	}

	public static long getFeedListRequestTimes() {
		return prefs.getLong("feed_list_request_times",0L);
	}

	public static void setFeedListRequestTimes(long times) {
		prefs.edit().putLong("feed_list_request_times", times).apply();
	}

	public static long getLogRequestTimes() {
		return prefs.getLong("log_request_times",0L);
	}

	public static void setLogRequestTimes(long times) {
		prefs.edit().putLong("log_request_times", times).apply();
	}

	public static long getClcRsRequestTimes() {
		return prefs.getLong("clc_rs_request_times",0L);
	}

	public static void setClcRsRequestTimes(long times) {
		prefs.edit().putLong("clc_rs_request_times", times).apply();
	}

	public static List getLogEvents(Type type) {
		String json = prefs.getString("log_events", "[]");
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setLogEvents(List events) {
		prefs.edit().putString("log_events", PreferenceHelper.serialize(events)).apply();
	}

	public static Map getLastPushRegisterTime(Type type) {
		// The whole map is kept as one serialized string under one key. With nothing stored, "{}"
		// is deserialized and cast to Map, so the Type must yield a Map.
		String json = prefs.getString("last_push_register_time", "{}");
		return json == null ? null : (Map)PreferenceHelper.deserialize(json, type);
	}

	public static void setLastPushRegisterTime(Map times) {
		prefs.edit().putString("last_push_register_time", PreferenceHelper.serialize(times)).apply();
	}

	public static Map getPushRegisterProviderTokens(Type type) {
		// Read, change and write this map as a whole, because setPushRegisterProviderTokens
		// replaces the entire stored string.
		String json = prefs.getString("push_register_provider_tokens", "{}");
		return json == null ? null : (Map)PreferenceHelper.deserialize(json, type);
	}

	public static void setPushRegisterProviderTokens(Map tokens) {
		prefs.edit().putString("push_register_provider_tokens", PreferenceHelper.serialize(tokens)).apply();
	}

	public static int getMagicEmojiLastTabPosition() {
		return prefs.getInt("key_magic_emoji_last_tab_position", 0);
	}

	public static void setMagicEmojiLastTabPosition(int position) {
		prefs.edit().putInt("key_magic_emoji_last_tab_position", position).apply();
	}

	public static int getMagicEmojiPaintColor() {
		return prefs.getInt("magicEmojiPaintColor", 16777215);
	}

	public static void setMagicEmojiPaintColor(int color) {
		prefs.edit().putInt("magicEmojiPaintColor", color).apply();
	}

	public static String getGiuid() {
		return prefs.getString("giuid", "");
	}

	public static void clearGiuid() {
		// Android treats a null value in putString as removing the key, so getGiuid returns ""
		// afterwards.
		prefs.edit().putString("giuid", null).apply();
	}

	public static int getTrackDataVersion() {
		// -1 is returned before setTrackDataVersion has stored any version.
		return prefs.getInt("track_data_version", -1);
	}

	public static void setTrackDataVersion(int version) {
		prefs.edit().putInt("track_data_version", version).apply();
	}

	public static String getAvailableMagicGifts() {
		return prefs.getString("availableMagicGifts", "");
	}

	public static void setAvailableMagicGifts(String gifts) {
		prefs.edit().putString("availableMagicGifts", gifts).apply();
	}

	public static com.google.gson.JsonObject getAbTestConfig(Type type) {
		// Unlike the list and map getters, the default is an empty string, not a JSON literal. The
		// result for an absent key is whatever deserialize yields for "", cast to JsonObject.
		String json = prefs.getString("ab_test_config", "");
		return json == null ? null : (com.google.gson.JsonObject)PreferenceHelper.deserialize(json, type);
	}

	public static void setAbTestConfig(com.google.gson.JsonObject config) {
		// The JsonObject is stored as its serialized string, and getAbTestConfig reads it back
		// with the caller's Type.
		prefs.edit().putString("ab_test_config", PreferenceHelper.serialize(config)).apply();
	}
	
	public static long getUserRecommendUpdateTime() {
		return prefs.getLong(PreferenceHelper.getKeyPrefix("user") + "user_recommend_update_time", 0L);
	}
	
	public static void setUserRecommendUpdateTime(long time) {
		prefs.edit().putLong(PreferenceHelper.getKeyPrefix("user") + "user_recommend_update_time", time).apply();
	}
	
	public static boolean hasSavePromptToastShown() {
		return prefs.getBoolean("save_prompt_toast_show", false);
	}
	
	public static void markSavePromptToastShown() {
		prefs.edit().putBoolean("save_prompt_toast_show", true).apply();
	}

	public static boolean isCameraPhotoBeautifyEnabled() {
		return prefs.getBoolean("camera_photo_beautify_enabled", false);
	}

	public static void setCameraPhotoBeautifyEnabled(boolean enabled) {
		prefs.edit().putBoolean("camera_photo_beautify_enabled", enabled).apply();
	}

	public static void setAdvEditStrategy(int strategy) {
		prefs.edit().putInt("advEditStrategy", strategy).apply();
	}

	public static boolean isAdvEditPassReported() {
		return prefs.getBoolean("advEditPassReported", false);
	}

	public static void markAdvEditPassReported() {
		prefs.edit().putBoolean("advEditPassReported", true).apply();
    }

	public static boolean hasAtlasLongPressGuideShown() {
		return prefs.getBoolean("atlasLongPressGuideShown", false);
    }

	public static void markAtlasLongPressGuideShown() {
		prefs.edit().putBoolean("atlasLongPressGuideShown", true).apply();
    }

	public static boolean hasShownStoryProfileAlert() {
		return prefs.getBoolean("has_show_story_profile_alert", false);
    }

	public static void markStoryProfileAlertShown() {
		prefs.edit().putBoolean("has_show_story_profile_alert", true).apply();
    }

	public static long getFirstStoryPostDeadline() {
		return prefs.getLong("first_story_post_deadline", 0L);
    }

	public static void setFirstStoryPostDeadline(long deadline) {
		prefs.edit().putLong("first_story_post_deadline", deadline).apply();
    }

	public static boolean isUploadMusicCopyrightAgreed() {
		return prefs.getBoolean(PreferenceHelper.getKeyPrefix("user") + "agree_upload_music_copy_right", false);
	}

	// Always stores true; the argument is not used.
	public static void setUploadMusicCopyrightAgreed(boolean read) {
		prefs.edit().putBoolean(PreferenceHelper.getKeyPrefix("user") + "agree_upload_music_copy_right", true).apply();
	}

	public static long getMutualInsuranceAppsTime() {
		return prefs.getLong("mutual_insurance_apps_time", 0L);
	}

	public static void setMutualInsuranceAppsTime(long time) {
		prefs.edit().putLong("mutual_insurance_apps_time", time).apply();
	}

	public static boolean shouldShowLongPhotosUserGuide() {
		return prefs.getBoolean("show_long_photos_user_guide", false);
	}

	public static boolean shouldShowPhotosUserGuide() {
		return prefs.getBoolean("show_photos_user_guide", false);
	}

	public static boolean isSmallAvatarToasted() {
		return prefs.getBoolean(PreferenceHelper.getKeyPrefix("user") + "smallAvatarToasted", false);
	}

	public static void markSmallAvatarToasted() {
		prefs.edit().putBoolean(PreferenceHelper.getKeyPrefix("user") + "smallAvatarToasted", true).apply();
	}

	public static boolean isQqFriendsGuideFinished() {
		return prefs.getBoolean("finish_qq_friends_guide", false);
	}

	public static boolean isContactsFriendsGuideFinished() {
		return prefs.getBoolean("finish_contacts_friends_guide", false);
	}

	public static void markContactsFriendsGuideFinished() {
		prefs.edit().putBoolean("finish_contacts_friends_guide", true).apply();
	}

	public static boolean isSmallAvatarToastedOnOthers() {
		return prefs.getBoolean(PreferenceHelper.getKeyPrefix("user") + "smallAvatarToastedOnOthers", false);
	}

	public static void markSmallAvatarToastedOnOthers() {
		prefs.edit().putBoolean(PreferenceHelper.getKeyPrefix("user") + "smallAvatarToastedOnOthers", true).apply();
	}

	public static String getProfileUserId() {
		// A per-user value, read and written with the prefix current at call time.
		return prefs.getString(PreferenceHelper.getKeyPrefix("user") + "profile_user_id", "");
	}

	public static void setProfileUserId(String userId) {
		prefs.edit().putString(PreferenceHelper.getKeyPrefix("user") + "profile_user_id", userId).apply();
	}

	public static int getProfileTabId() {
		return prefs.getInt(PreferenceHelper.getKeyPrefix("user") + "profile_tab_id", 0);
	}

	public static void setProfileTabId(int tabId) {
		prefs.edit().putInt(PreferenceHelper.getKeyPrefix("user") + "profile_tab_id", tabId).apply();
	}
	
	public static boolean hasPublishedVideo() {
		return prefs.getBoolean("has_published_video", false);
	}
	
	public static void markPublishedVideo() {
		prefs.edit().putBoolean("has_published_video", true).apply();
	}

	public static List getLatestUsedSharePlatformIds(Type type) {
		String json = prefs.getString("latest_used_share_platform_ids", "[]");
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setLatestUsedSharePlatformIds(List ids) {
		prefs.edit().putString("latest_used_share_platform_ids", PreferenceHelper.serialize(ids)).apply();
	}
	
	public static boolean isActiveUserAppsflyerReported() {
		return prefs.getBoolean("active_user_appsflyer_reported", false);
	}
	
	public static void markActiveUserAppsflyerReported() {
		prefs.edit().putBoolean("active_user_appsflyer_reported", true).apply();
	}
	
	public static long getLastGuideUserLoginTime() {
		return prefs.getLong("last_guide_user_login_time", 0L);
	}

	public static void setLastGuideUserLoginTime(long time) {
		prefs.edit().putLong("last_guide_user_login_time", time).apply();
	}

	public static int getLogoutUserHasSeenPhotoCount() {
		return prefs.getInt("logout_user_has_seen_photo_count", 0);
	}

	public static void setLogoutUserHasSeenPhotoCount(int count) {
		prefs.edit().putInt("logout_user_has_seen_photo_count", count).apply();
	}

	public static long getLogoutUserHasSeenPhotoTime() {
		return prefs.getLong("logout_user_has_seen_photo_time", 0L);
	}

	public static void setLogoutUserHasSeenPhotoTime(long time) {
		prefs.edit().putLong("logout_user_has_seen_photo_time", time).apply();
	}

	public static int getProStartUpTimes() {
		return prefs.getInt("pro_start_up_times", 0);
	}

	public static void setProStartUpTimes(int times) {
		prefs.edit().putInt("pro_start_up_times", times).apply();
	}

	public static long getProLastRatingTime() {
		return prefs.getLong("pro_last_rating_time", 0L);
	}

	public static void setProLastRatingTime(long time) {
		prefs.edit().putLong("pro_last_rating_time", time).apply();
	}

	public static boolean isAutoTriggerGoogleLoginEnabled() {
		return prefs.getBoolean("enable_auto_trigger_google_login", false);
	}

	public static void disableAutoTriggerGoogleLogin() {
		// No method in this class writes true under this key, and its default is false.
		prefs.edit().putBoolean("enable_auto_trigger_google_login", false).apply();
	}

	public static List getPushUniqueIds(Type type) {
		String json = prefs.getString("push_unique_ids", "[]");
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setPushUniqueIds(List ids) {
		prefs.edit().putString("push_unique_ids", PreferenceHelper.serialize(ids)).apply();
	}

	public static List getUnlockPushMessages(Type type) {
		String json = prefs.getString("unlock_push_messages", "[]");
		return json == null ? null : (List)PreferenceHelper.deserialize(json, type);
	}

	public static void setUnlockPushMessages(List messages) {
		prefs.edit().putString("unlock_push_messages", PreferenceHelper.serialize(messages)).apply();
	}

	public static boolean hasShownWelcomePush() {
		return prefs.getBoolean("has_show_welcome_push", false);
	}

	public static void markWelcomePushShown() {
		prefs.edit().putBoolean("has_show_welcome_push", true).apply();
	}

	public static long getFirstPushTime() {
		return prefs.getLong("first_push_time", 0L);
	}

	public static void setFirstPushTime(long time) {
		prefs.edit().putLong("first_push_time", time).apply();
	}

	public static long getSecondPushTime() {
		return prefs.getLong("second_push_time", 0L);
	}

	public static void setSecondPushTime(long time) {
		prefs.edit().putLong("second_push_time", time).apply();
	}

	public static boolean hasSeenPhoto() {
		return prefs.getBoolean("has_seen_photo", false);
	}

	public static void markPhotoSeen() {
		prefs.edit().putBoolean("has_seen_photo", true).apply();
	}

	public static boolean hasRecordedVideo() {
		return prefs.getBoolean("has_record_video", false);
	}

	public static void markVideoRecorded() {
		prefs.edit().putBoolean("has_record_video", true).apply();
	}

	public static int getColdLaunchCount() {
		// Unlike the other counters, this defaults to 1, and getColdLaunchCountVersionCode
		// defaults to 100.
		return prefs.getInt("ColdLaunchCount", 1);
	}

	public static void setColdLaunchCount(int count) {
		prefs.edit().putInt("ColdLaunchCount", count).apply();
	}

	public static int getColdLaunchCountVersionCode() {
		return prefs.getInt("ColdLaunchCountVersionCode", 100);
	}

	public static void setColdLaunchCountVersionCode(int versionCode) {
		prefs.edit().putInt("ColdLaunchCountVersionCode", versionCode).apply();
	}

	public static boolean isEditMagicFingerUsed() {
		return prefs.getBoolean("EditMagicFingerUsed", false);
	}

	public static void markEditMagicFingerUsed() {
		prefs.edit().putBoolean("EditMagicFingerUsed", true).apply();
	}

	public static long getLastCollectInstalledAppTime() {
		return prefs.getLong("lastCollectInstalledAppTime", 0L);
	}

	public static void setLastCollectInstalledAppTime(long time) {
		prefs.edit().putLong("lastCollectInstalledAppTime", time).apply();
	}
	
	public static boolean hasShownPhotoVisibilityPrivateAlert() {
		return prefs.getBoolean("hasShowPhotoVisibilityPrivateAlert", false);
	}
	
	public static void markPhotoVisibilityPrivateAlertShown() {
		prefs.edit().putBoolean("hasShowPhotoVisibilityPrivateAlert", true).apply();
	}
	
	public static boolean isInjectForceLoginEnabled() {
		// Defaults to true until setInjectForceLogin stores false.
		return prefs.getBoolean("inject_kwai_force_login", true);
	}
	
	public static void setInjectForceLogin(boolean inject) {
		prefs.edit().putBoolean("inject_kwai_force_login", inject).apply();
	}
	
	public static void saveMigrationGuide(StartupResponse.MigrationGuide migrationGuide) {
		// One editor carries both values, and the single apply() stores them together.
		// migrationGuide must be non-null, or reading mType throws NullPointerException.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("migration_guide_type", migrationGuide.mType);
		editor.putString("migration_guide_app_icon", migrationGuide.mAppIcon);
		editor.apply();
	}
	
	public static void saveSystemStat(SystemStatResponse response) {
		// Several response ints become booleans by comparing with 1: for example, an mCopyDisabled
		// of 2 stores false under "cm_cp_disabled". All puts land in one apply() at the end.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("GuestShotEnabled", response.mAnonymShotEnabled == 1);
		editor.putString("user_name_modify_tip", response.mUserNameModifyTip);
		editor.putString("ShareUrlCopy", response.mShareUrlCopy);
		editor.putString("LiveShareUrl", response.mLiveShareUrl);
		editor.putInt("phonecode_interval", response.mPhonecodeInterval);
		editor.putBoolean("cm_cp_disabled", response.mCopyDisabled == 1);
		editor.putInt("CdnCountThreshold", response.mCdnCountThreshold);
		editor.putFloat("CdnFailThreshold", response.mCdnFailThreshold);
		editor.putBoolean("allow_adv_private_option", response.mUsCmdSwitch == 1);
		editor.putInt("default_home_type", response.mShowTab);
		editor.putInt("tag_hash_type", response.mTagHashType);
		editor.putBoolean("hidden_nearby_tab", response.mHiddenNearbyTab == 1);
		// Writing these replaces the defaults that the rating getters otherwise return, so from
		// now on they return the server's numbers.
		editor.putLong("_passive_rating_time", response.mPassiveRatingTime);
		editor.putLong("_active_rating_time", response.mActiveRatingTime);
		editor.putInt("_rating_need_startup_count", response.mRatingNeedStartupCounts);
		editor.putLong("_rating_need_startup_time", response.mRatingNeedStartupTime);
		editor.putInt("feed_cover_prefetch_count", response.mFeedCoverPrefetchCount);
		editor.putLong("videoSeekMinDuration", response.mVideoSeekMinDuration);
		// Each string goes through putString, so a null share URL in the response removes that key
		// instead of storing null.
		editor.putString("profileShareUrl", response.mShareUserUrl);
		editor.putString("profileShareUrltimeline", response.mShareUserUrlWechatTimeLine);
		editor.putString("profileShareUrlqz", response.mShareUserUrlQZone);
		editor.putString("profileShareUrlweixin", response.mShareUserUrlWechat);
		editor.putString("profileShareUrlqq", response.mShareUserUrlQQ);
		editor.putString("profileShareUrlweibo", response.mShareUserUrlWeibo);
		editor.putString("profileShareUrlfacebook", response.mShareUserUrlFacebook);
		editor.putString("profileShareUrltwitter", response.mShareUserUrlTwitter);
		editor.putString("profileShareUrlwhatsapp", response.mShareUserUrlWhatsapp);
		editor.putString("profileShareUrlpinterest", response.mShareUserUrlPinterest);
		editor.putString("profileShareUrlkakaotalk", response.mShareUserUrlKakao);
		editor.putString("profileShareUrlkik", response.mShareUserUrlKik);
		editor.putString("profileShareUrlvk", response.mShareUserUrlVk);
		editor.putString("profileShareUrlviber", response.mShareUserUrlViber);
		editor.putString("profileShareUrlline", response.mShareUserUrlLine);
		editor.putString("profileShareUrlbbm", response.mShareUserUrlBBM);
		editor.apply();
	}
	
	public static void saveEncodeConfig(EncodeConfigResponse response) {
		SharedPreferences.Editor editor = prefs.edit();
		// The encode config is serialized to a string that getPhotoMovieEncodeConfig later
		// deserializes with the caller's Type.
		editor.putString("photo_movie_encode_config", PreferenceHelper.serialize(response.mPhotoMovieEncodeConfig));
		editor.apply();
	}
	
	public static void savePartUploadConfig(StartupResponse.PartUploadConfig config) {
		// These four values are applied together, so the part upload getters never see a mix of
		// old and new settings from one config.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("part_file_upload_threshold", config.mThreshold);
		editor.putBoolean("segment_on", config.mPartFileUploadOn);
		editor.putBoolean("data_network_segment_on", config.mDataNetOn);
		editor.putInt("segment_max_thread", config.mMaxThread);
		editor.apply();
	}
	
	public static void saveStartupResponse(StartupResponse response) {
		// This local variable named prefs shadows the static field. Inside this method prefs means
		// the editor, and the field has to be written as PreferenceStore.prefs.
		SharedPreferences.Editor prefs = PreferenceStore.prefs.edit();
		
		prefs.putBoolean("in_china", response.mInChina);
		prefs.putFloat("api_success_log_ratio", response.mApiSuccessLogRatio);
		prefs.putBoolean("video_record_music_on", response.mVideoRecordMusicOn);
		prefs.putInt("image_quality", response.mImageQuality);
		prefs.putFloat("editor_sdk_statistic_ratio", response.mEditorSDKStatisticRatio);
		prefs.putInt("image_max_size", response.mImageMaxSize);
		prefs.putInt("image_file_max_size", response.mImageFileMaxSize);
		prefs.putBoolean("pro_show_rating_dialog", response.mShowRatingDialog);
		prefs.putBoolean("magic_emoji_3d_enable", response.mMagicEmoji3DEnable);
		prefs.putBoolean("enableKsBeautify", response.mEnableKsBeautify);
		prefs.putBoolean("rebind_appeal_on", response.mRebindApplealOn);
		prefs.putLong("log_report_interval", response.mLogReportInterval);
		prefs.putBoolean("enableUploadAtlas", response.mEnableUploadAtlas);
		prefs.putBoolean("isH265PlayEnabled", response.mIsH265PlayEnabled);
		prefs.putString("magicFaceReminderText", response.mMagicFaceReminder);
		prefs.putBoolean("diable_log", response.mClientProtoLogOff);
		prefs.putBoolean("enable_debug_log_of_event", response.mEnableDebugLogOfEvent);
		prefs.putInt("video_millis_short_startup", response.mVideoMillisShort);
		prefs.putInt("snap_show_hour", response.mSnapShowHour);
		boolean _enableCommentShowUpload = response.mEnableCommentShowUpload;
		// The prefix is evaluated now, so this per-user flag is stored for whoever the prefix
		// names when the response is saved.
		prefs.putBoolean(PreferenceHelper.getKeyPrefix("user") + "enable_comment_show_upload", _enableCommentShowUpload);
		prefs.putBoolean("disable_web_https", response.mDisableWebHttps);
		prefs.putBoolean("enable_upload_music", response.mEnableUploadMusic);
		prefs.putInt("music_upload_bytes_limit", response.mMusicUploadBytesLimit);
		prefs.putBoolean("enable_kwai_id", response.mEnableKwaiId);
		prefs.putFloat("image_statistic_ratio", response.mImageStatisticRatio);
		prefs.putBoolean("block_push_sdk_invoke_app", response.mBlockPushSdkInvokeApp);
		prefs.putString("disclaimer_toast", response.mDisclaimerToast);
		prefs.putBoolean("promote_camera_preview_fps", response.mPromoteCameraFps);
		prefs.putBoolean("enableNearbyGuest", response.mEnableNearbyGuest);
		boolean contactsOption = response.mNotRecommendToContactsOption;
		// Like the comment upload flag, these two options go under per-user keys built with the
		// prefix current at save time.
		prefs.putBoolean(PreferenceHelper.getKeyPrefix("user") + "not_recommend_to_contacts_option", contactsOption);
		boolean qqFriendsOption = response.mNotRecommendToQQFriendsOption;
		prefs.putBoolean(PreferenceHelper.getKeyPrefix("user") + "not_recommend_to_qq_friends_option", qqFriendsOption);
		prefs.putBoolean("enableOpenedAppStat", response.mEnableOpenedAppStat);
		prefs.putInt("image_connection_pool_size", response.mImageConnectPoolSize);
		prefs.putInt("foldupCommentThreshold", response.mFoldupCommentThreshold);
		prefs.putLong("account_async_periodic", response.mAccountSyncPeriodic);
		prefs.putBoolean("enableMeizuPush", response.mIsMeizuPushOn);
		prefs.putBoolean("enableXiaomiPush", response.mIsXiaomiPushOn);
		prefs.putBoolean("enableHuaweiPush", response.mIsHuaweiPushOn);
		prefs.putBoolean("kwai_first_time_force_login", response.mIsKwaiFirstTimeForceLogin);
		// Nothing written above is visible to the getters until this single apply() runs.
		prefs.apply();
	}
	
	public static void saveConfigResponse(ConfigResponse response) {
		SharedPreferences.Editor editor = prefs.edit();
		// Both lists in this response are serialized to strings. getSecurityAppPackageNames and
		// getDisableFacebookDevices read them back with a caller-supplied Type.
		editor.putString("security_app_package_names", PreferenceHelper.serialize(response.mSecurityAppPackageNames));
		editor.putBoolean("origin_name_on", response.mOriginNameOn);
		editor.putBoolean("auto_origin_name_on", response.mAutoOriginNameOn);
		editor.putLong("upload_contacts_interval", response.mUploadContactsInterval);
		editor.putFloat("upload_contacts_percentage", response.mUploadContactsPercentage);
		editor.putString("disable_facebook_devices", PreferenceHelper.serialize(response.mDisableFacebookSdkDevices));
		editor.apply();
	}
	
	public static void savePushRegisterResponse(PushRegisterResponse response) {
		SharedPreferences.Editor editor = prefs.edit();
		// Once this is stored, getPushRegisterInterval returns the server's value instead of
		// 1800000.
		editor.putLong("push_register_interval", response.mPushRegisterInterval);
		editor.apply();
	}
}
