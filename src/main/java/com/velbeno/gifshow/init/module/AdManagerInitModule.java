/*
 * Creates the ad cache at application start. When the home screen is created, it may show a cached
 * splash ad; five seconds later it refreshes the cache from the server and starts a reload task.
 */
package com.velbeno.gifshow.init.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.advertisement.AdCache;
import com.velbeno.gifshow.advertisement.AdResponseConsumer;
import com.velbeno.gifshow.advertisement.SplashActivity;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.util.AdCacheReloadTask;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.ThreadPools;

import io.reactivex.internal.functions.Functions;

import java.util.List;

public class AdManagerInitModule extends InitModule {
  /**
   * Set only by onApplicationCreate; null before that.
   */
  private static AdCache adManager;

  @Override
  public final void onApplicationCreate(final MainApplication application) {
    adManager = new AdCache(application);
  }

  @Override
  public final void onHomeCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
    super.onHomeCreate(homeActivity, savedInstanceState);
    // A start shows the splash ad of the cache, if one may be shown now.
    if (savedInstanceState == null) {
      adManager.loadFromCache();
      List<Advertisement> splashAds = adManager.getDisplayableAds(AdType.SPLASH);
      if (!splashAds.isEmpty()) {
        // Only the first displayable splash ad is passed, as a Parcelable extra under
        // "advertisement".
        homeActivity.startActivity(new Intent(homeActivity, SplashActivity.class).putExtra("advertisement", (Parcelable) splashAds.get(0)));
      }
    }
    // Runs on every home creation, including recreations with saved state; after the 5000 ms
    // delay, the task runs on the shared module worker.
    runOnWorkerDelayed(new Runnable() {

      @Override
      public void run() {
        if (adManager != null) {
          AdCache cache = adManager;
          cache.loadFromCache();
          // The list response is mapped and then handed to a consumer bound to this cache; errors
          // go to an empty consumer and are dropped.
          MainApplication.getApiService().adList().map(new ResponseTransformer()).subscribe(new AdResponseConsumer(cache), Functions.emptyConsumer());
        }
        MainApplication application = MainApplication.getInstance();
        // Runs even when the cache is null, and on ThreadPools.sharedExecutor rather than the
        // module worker.
        ThreadPools.sharedExecutor.submit(new AdCacheReloadTask(application));
      }
    });
  }

  public static AdCache getAdManager() {
    return adManager;
  }
}
