/*
 * Fetches the app config after launch and refreshes local resources from it on a background pool.
 * Outdated filter and magic-emoji track data are deleted, emoji downloads start at once, and
 * filter, track data and sticker downloads start only on wifi. Off wifi the response is held in
 * configResponse. It is downloaded later when a WifiConnectedEvent or HomeRefreshEvent arrives
 * while this module is registered on the EventBus. Registration runs from onHomeCreate to
 * onHomeStop, so events outside that span are not received.
 */
package com.velbeno.gifshow.init.module;

import android.os.Bundle;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.events.HomeRefreshEvent;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.player.PhotoPlayerConfig;
import com.velbeno.gifshow.model.response.ConfigResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.retrofit.ApiClient;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.utility.NetworkMonitor;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.utility.utils.WifiUtil;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UpdateConfigModule extends InitModule {
  /**
   * Response held back while off wifi; it is written from the background pool and read and cleared
   * on the main thread by the event handlers.
   */
  ConfigResponse configResponse;
  /**
   * SSIDs seen on wifi-connect events since the last onHomeCreate, with no duplicates.
   */
  private final List<String> wifiSsids = new ArrayList<String>();

  @Override
  public final void onHomeCreate(HomeActivity activity, Bundle savedInstanceState) {
    super.onHomeCreate(activity, savedInstanceState);

    // Checked first because registering the same subscriber twice makes EventBus throw.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    wifiSsids.clear();
  }

  @Override
  public final void onAfterLaunch() {
    super.onAfterLaunch();
    runOnWorker(new Runnable() {
      @Override
      public void run() {
        ResourceManager.ensureNoMediaFile();

        ApiClient.getInstance().fetchConfig(new Consumer<ConfigResponse>() {
          @Override
          public void accept(final ConfigResponse configResponse) throws Exception {
            // The resource work runs on ThreadPools.background rather than inside the fetch
            // callback.
            ThreadPools.background.submit(new UiRunnable() {
              @Override
              protected final void doRun() {
                ResourceManager.readLatestConfig(configResponse);
                // Outdated filter and track data are deleted before the wifi check, so stale
                // copies are removed even when no new download starts now.
                if (ResourceManager.needDownload(configResponse, ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA)) {
                  ResourceManager.deleteResource(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA);
                }
                if (ResourceManager.needDownload(configResponse, ResourceManager.Category.FILTER)) {
                  ResourceManager.deleteResource(ResourceManager.Category.FILTER);
                }

                // Emoji resources are downloaded on any connection type, unlike the three
                // categories below.
                if (ResourceManager.needDownload(configResponse, ResourceManager.Category.EMOJI)) {
                  LogDispatcher.reportDeferred(ResourceManager.Category.EMOJI.mEventUrl, "start", "background", true, "only_wifi", true);
                  ResourceManager.startDownload(configResponse, ResourceManager.Category.EMOJI);
                }

                if (NetworkUtils.isWifiConnected(MainApplication.getInstance())) {
                  if (ResourceManager.needDownload(configResponse, ResourceManager.Category.FILTER)) {
                    LogDispatcher.reportDeferred(ResourceManager.Category.FILTER.mEventUrl, "start", "background", true, "only_wifi", true);
                    ResourceManager.startDownload(configResponse, ResourceManager.Category.FILTER);
                  }

                  if (ResourceManager.needDownload(configResponse, ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA)) {
                    LogDispatcher.reportDeferred(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA.mEventUrl, "start", "background", true, "only_wifi", true);
                    ResourceManager.startDownload(configResponse, ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA);
                  }

                  if (ResourceManager.needDownload(configResponse, ResourceManager.Category.STICKER)) {
                    LogDispatcher.reportDeferred(ResourceManager.Category.STICKER.mEventUrl, "start", "background", true, "only_wifi", true);
                    ResourceManager.startDownload(configResponse, ResourceManager.Category.STICKER);
                  }
                } else {
                  // Kept until wifi is available so the downloads can run then.
                  UpdateConfigModule.this.configResponse = configResponse;
                }

                // Assigns the response flag to PhotoPlayerConfig.useKsPlayer and tests the
                // assigned value; only true stores the KSY player type, while false leaves the
                // stored preference as it was.
                if (PhotoPlayerConfig.useKsPlayer = configResponse.mUseKSPlayer) {
                  PreferenceStore.setPreferredPlayerType(PhotoPlayerConfig.PlayerType.KSY.ordinal());
                }

                // The response is saved last, after the download decisions and the player flag.
                PreferenceStore.saveConfigResponse(configResponse);
              }
            });
          }
        });
      }
    });
  }

  @Override
  public final void onHomeStop(HomeActivity activity) {
    super.onHomeStop(activity);
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(NetworkMonitor.WifiConnectedEvent event) {
    // Downloads the held response and clears it only for a logged-in user or when guest shot is
    // enabled; otherwise it stays held for a later event.
    if (MainApplication.currentUser.isLoggedIn() || PreferenceStore.isGuestShotEnabled()) {
      ResourceManager.downloadInBackground(configResponse);
      configResponse = null;
    }

    WifiUtil.WifiInfo info = WifiUtil.getWifiInfo(MainApplication.getInstance());
    // The SSID is recorded whatever the login state, once per distinct value.
    if (!wifiSsids.contains(info.mSsid)) {
      wifiSsids.add(info.mSsid);
    }
  }

  /**
   * On wifi the held config is downloaded and cleared; off wifi it stays held.
   */
  public void onEventMainThread(HomeRefreshEvent event) {
    if (NetworkUtils.isWifiConnected(MainApplication.getInstance())) {
      ResourceManager.downloadInBackground(configResponse);
      configResponse = null;

      // On wifi the magic gift sync is also started on the background pool; off wifi nothing
      // happens.
      ThreadPools.background.execute(new Runnable() {
        @Override
        public void run() {
          PluginFactory.getPlugin(MagicEmojiPlugin.class).asyncMagicGift(false);
        }
      });
    }
  }
}
