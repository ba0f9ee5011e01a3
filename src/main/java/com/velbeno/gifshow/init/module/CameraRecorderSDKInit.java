/*
 * At application start, builds one settings provider that answers camera and media code with app
 * state read at call time. The same object is installed as both CameraSettings.settings and
 * MediaHostRegistry.host. Media debug logging is switched on or off once, from AppFlags.debug at
 * that moment.
 */
package com.velbeno.gifshow.init.module;

import android.content.Context;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.CameraSettings;
import com.velbeno.gifshow.camera.model.LocationInfo;
import com.velbeno.gifshow.core.FileMetaHelper;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.MediaHostRegistry;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.util.VPLog;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.plugin.impl.map.MapLocation;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.utility.config.AppFlags;

import java.io.File;

public class CameraRecorderSDKInit extends InitModule {

	@Override
	public final void onApplicationCreate(MainApplication application) {
		CameraSettings.Provider provider = new CameraSettings.Provider() {
			@Override
			public final boolean isMagicEmojiAvailable() {
				// Evaluated on each call, so later changes in plugin availability are seen.
				return PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable();
			}

			@Override
			public final String getUserId() {
				return MainApplication.currentUser.getUserId();
			}

			@Override
			public final LocationInfo getLocationInfo() {
				MapLocation location = PluginFactory.getPlugin(MapPlugin.class).getLocation();
				LocationInfo locationInfo = new LocationInfo();
				// Without a location, both coordinates are the string "0", not null.
				if (location == null) {
					locationInfo.mLatitude = "0";
					locationInfo.mLongitude = "0";
				} else {
					locationInfo.mLatitude = location.getLatitudeString();
					locationInfo.mLongitude = location.getLongitudeString();
				}
				return locationInfo;
			}

			@Override
			public final String getFileCache(String path) {
				FileMetaHelper helper = FileMetaHelper.getInstance();
				MainApplication.getInstance();
				return helper.readCache(path);
			}

			@Override
			public final Context getContext() {
				return MainApplication.getInstance();
			}

			@Override
			public final File getOutputDir() {
				// Reads MainApplication.cacheDir on each call, so it returns whatever
				// AppDirInitModule last assigned, or null before that.
				return MainApplication.cacheDir;
			}

			@Override
			public final EncodeConfig getEncodeConfig() {
				return AppSettings.getEncodeConfig();
			}

			@Override
			public final EncodeConfig getFallbackEncodeConfig() {
				return AppSettings.getPhotoMovieEncodeConfig();
			}

			@Override
			public final void log(String tag, String message, Object... args) {
				// Plain messages go through the deferred reporter; errors go through reportError
				// together with the throwable.
				LogDispatcher.reportDeferred(tag, message, args);
			}

			@Override
			public final void logError(String tag, Throwable throwable, Object... args) {
				LogDispatcher.reportError(tag, throwable, args);
			}

			@Override
			public final boolean isDebugEnabled() {
				return AppFlags.debug;
			}
		};
		CameraSettings.settings = provider;
		MediaHostRegistry.host = provider;
		// Read once here, so a later change to AppFlags.debug does not update VPLog, though
		// isDebugEnabled itself reflects it.
		VPLog.setEnabled(provider.isDebugEnabled());
	}
}
