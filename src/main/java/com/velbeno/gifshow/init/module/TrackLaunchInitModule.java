/*
 * Registers LaunchActivityCallbacks at application creation. On each home creation it resets
 * HomeFeedPageList.sentHomeEvent and arms a one-time pre-draw listener. When home first prepares
 * to draw, the listener schedules a HomepagePlaceholderB event on the EventBus 5000 ms later,
 * unless the activity is finishing by then.
 */
package com.velbeno.gifshow.init.module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.homepage.http.HomeFeedPageList;
import com.velbeno.gifshow.homepage.placeholder.HomepagePlaceholderB;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.launch.LaunchActivityCallbacks;
import com.velbeno.utility.ThreadUtils;

import de.greenrobot.event.EventBus;

public class TrackLaunchInitModule extends InitModule {
  @Override
  public final void onApplicationCreate(MainApplication application) {
    super.onApplicationCreate(application);
    MainApplication.getInstance().registerActivityLifecycleCallbacks(new LaunchActivityCallbacks());
  }

  @Override
  public final void onHomeCreate(final HomeActivity activity, Bundle savedInstanceState) {
    HomeFeedPageList.sentHomeEvent = false;
    final View contentView = activity.findViewById(android.R.id.content);
    contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        ThreadUtils.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!activity.isFinishing()) {
              EventBus.getDefault().post(new HomepagePlaceholderB());
            }
          }
        }, 5000);

        // Removed on the first call, so the event is scheduled once per onHomeCreate; returning
        // false cancels this draw pass, and the next pass runs without the listener.
        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    });
  }
}
